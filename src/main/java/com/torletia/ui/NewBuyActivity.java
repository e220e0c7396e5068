/*
 * Shows a paged, pull-to-refresh list of car purchase requests fetched from a server, and opens a
 * detail screen for a tapped row. Requests go out through asynLoad with request code 1001.
 * dataParse merges each response into the static sumDataCarList, and afterLoad redraws the
 * adapter, updates the count label and re-arms paging. The page number, the row list and the
 * loadComplete flag are static, so they outlive one activity instance and a reopened screen shows
 * the cached rows at once. A pull resets to page 1, and a scroll to the bottom asks for the next
 * page.
 */
package com.torletia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.NewBuyAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.modle.CarRequireListItem;
import com.zaldalix.modle.LocationInfo;
import com.zaldalix.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.JsonUtils;
import com.torletia.view.PullToRefreshBase;
import com.torletia.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新求购列表
 */
public class NewBuyActivity extends BaseActivity implements View.OnClickListener,IAsynActivity{
	
	public static final String TAG = "NewBuyActivity";
	private Button btn_navigate_left;
	private Button btn_navigate_right;
	private PullToRefreshListView mPullToRefreshListView;
	private NewBuyAdapter mNewBuyAdapter;
	public static LocationInfo mLocationInfo;
	private ListView mListView;
	/**
	 * Static so rows fetched earlier are shown again when the activity is recreated; a page 1
	 * response clears it and later pages append to it.
	 */
	public static ArrayList<CarRequireListItem> sumDataCarList;
	private HashMap<Integer, AsynLoader> loaderStack;
	private JsonUtils mJsonUtils;
	/**
	 * Defaults to false, so scroll paging stays off until some afterLoad has run; onScroll clears
	 * it while a page is in flight so one scroll burst cannot send several requests.
	 */
	public  static boolean loadComplete;
	private TextView title;
	private LayoutInflater inflater;
	/**
	 * Sent to the server as pageIndex; a pull sets it to 1 and each bottom-of-list scroll adds
	 * one.
	 */
	public static int pageNum;
	private DialogUtil mDialogUtil;
	public static ProgressBar mProgressBar;
	private TextView new_count;
	/**
	 * Raw text of the last 1001 response, kept so afterLoad can read total_count from it.
	 */
	private String data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.chengjiaoguanli_layout);
		// initialization runs first so sumDataCarList exists when findViews checks it, and
		// findViews runs before bindEvent because the listeners attach to the views it looks up.
		initialization();
		findViews();
		bindEvent();
		AsynLoader loader = new AsynLoader(this);
		loader.hasNetWork(this);
		// pageNum is static and stays the last page in the static list, so the next scroll asks for
		// the page after the rows shown.
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The extra keys are used exactly as spelled here, so any reader of them must use
				// the same strings; if the list is null the detail screen still opens, with no
				// extras.
				Intent carResourcesCarResources = new Intent(NewBuyActivity.this,
						CarRequireDetailAct.class);
				if(sumDataCarList!=null){
					CarRequireListItem mCarRequireListItem = sumDataCarList.get(position);
					carResourcesCarResources.putExtra("owner_name", mCarRequireListItem.getOwnerName());
					carResourcesCarResources.putExtra("owner_mobile", mCarRequireListItem.getOwnerMobile());
					carResourcesCarResources.putExtra("create_date", mCarRequireListItem.getCreationDate());
					carResourcesCarResources.putExtra("owner_addres", mCarRequireListItem.getOwnerAddress());
					// Brand and series names are joined with no separator, e.g. "A" and "B" give
					// "AB".
					carResourcesCarResources.putExtra("vehilce_type", mCarRequireListItem.getBrandName()+mCarRequireListItem.getBrandSeriesName());
					carResourcesCarResources.putExtra("price", mCarRequireListItem.getPrice());
					carResourcesCarResources.putExtra("color", mCarRequireListItem.getColor());
					carResourcesCarResources.putExtra("lichen", mCarRequireListItem.getLichen());
					carResourcesCarResources.putExtra("year", mCarRequireListItem.getYear());
					carResourcesCarResources.putExtra("car_new_level", mCarRequireListItem.getCarNewLevel());
					carResourcesCarResources.putExtra("des", mCarRequireListItem.getDesc());
					carResourcesCarResources.putExtra("manager_mobile", mCarRequireListItem.getManagerMobile());
					carResourcesCarResources.putExtra("car_id", mCarRequireListItem.getId());
				}
				startActivity(carResourcesCarResources);
			}
		});
       mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
               
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is on screen, for example first 12 plus visible 8 equals
				// total 20, and only if no page is already loading.
				if(firstVisibleItem+visibleItemCount==totalItemCount&&totalItemCount>1&&loadComplete){
					Log.i(TAG, "firstVisibleItem="+firstVisibleItem);
					Log.i(TAG, "visibleItemCount="+visibleItemCount);
					Log.i(TAG, "totalItemCount="+totalItemCount);
					Log.i(TAG, "loadComplete="+loadComplete);
					// A list short enough to fit entirely on screen never asks for more pages.
					if(totalItemCount>visibleItemCount){
						loadComplete = false;
						pageNum++;
						asynLoad(getCarListValuePair(), getResources().getString(
								R.string.get_car_require_list_url), 1001);
					}
				}
			}
		});
       mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
   		@Override
    		public void onRefresh(View v, int scrollDirction) {
    			// Page 1 makes dataParse clear the list and afterLoad reattach the adapter, so the
    			// refreshed rows replace the old ones.
    			pageNum = 1;
    			asynLoad(getCarListValuePair(), getResources().getString(
    					R.string.get_car_require_list_url), 1001);
    		}
		});
	}
	
	
	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("最新求购");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hot_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		new_count = (TextView) findViewById(R.id.new_count);
		mNewBuyAdapter = new NewBuyAdapter(this);
		// The adapter is attached here only for a non-empty cached list; otherwise the first page
		// 1 result attaches it in afterLoad.
		if(sumDataCarList!=null){
			if(sumDataCarList.size()>0){
				mNewBuyAdapter.setData(sumDataCarList);
				mListView.setAdapter(mNewBuyAdapter);
				
			}
		    try {
		    	// A missing extra gives -1, which is shown as 0.
		    	int  newCount = getIntent().getIntExtra("fresh_car_require_count", -1);
		    	if(newCount!=-1){
		    		new_count.setText(newCount+"");
		    	}else{
		    		new_count.setText("0");
		    	}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void initialization() {
		super.initialization();
		if(sumDataCarList==null){
			sumDataCarList = new ArrayList<CarRequireListItem>();
		}
		loaderStack = new HashMap<Integer, AsynLoader>();
		mJsonUtils = new JsonUtils();
		inflater =getLayoutInflater();
	}

	@Override
	public void beforeLoad() {
		
		
	}

	@Override
	public void asynLoad(List<NameValuePair> params, String url,
			int requestCode) {
		// A new loader per request; the url and requestCode travel with it.
		AsynLoader loader = new AsynLoader(this, url, requestCode);
		if (loader.hasNetWork(this)) {
			try {
				loader.execute(params, null);
			}  catch (Exception e) {
				e.printStackTrace();
			}
			// Each started loader is kept under its id in this activity's map.
			loaderStack.put(loader.getId(), loader);
		} else {
			// Without a network no request is sent and afterLoad runs at once with the no-access
			// code, which also re-arms paging.
			afterLoad(HttpConstance.NETWORK_NO_ACCESS, requestCode);
		}
		
	}
	
	@Override
	public int dataParse(String data, int requestCode) {
		Log.i(TAG, "data="+data);
		int result = 0;
		// A null or empty response yields -1, the code afterLoad answers with a connection toast.
		if ((data == null) || ("".equals(data))) {
			return -1; // 网络连接失败
		}
		switch (requestCode) {
		case 1001:
			this.data = data;
			ArrayList<CarRequireListItem> dataList = mJsonUtils.getCarRequireListData(data);
			// Reads the static page number, so a page 1 response replaces the list rather than
			// appending.
			if(NewBuyActivity.pageNum == 1){
				sumDataCarList.clear();
			}
			sumDataCarList.addAll(dataList);
			// An empty page leaves the result at 0, as does any request code other than 1001.
			if(dataList.size()>0){
				result = 1001;
			}
			break;
		}
		return result;
	}

	@Override
	public void afterLoad(int result, int requestCode) {
		Log.i(TAG, "result="+result);
		// These steps run for every result, so the spinner and pull indicator always stop and
		// scrolling can request again.
		mProgressBar.setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();
		loadComplete = true;
	
		switch (result) {

		case 1001:
			
			try {
				mNewBuyAdapter.setData(sumDataCarList);
				// Setting the adapter again only for page 1 resets the list view after a refresh;
				// later pages just notify so the scroll position stays.
				if(pageNum==1){
					mListView.setAdapter(mNewBuyAdapter);
				}
				mNewBuyAdapter.notifyDataSetChanged();
				try {
					JSONObject jb = new JSONObject(data);
					// getInt throws if total_count is absent, and the catch below leaves the label
					// unchanged.
					int  newCount = jb.getInt("total_count");
					if(newCount!=-1){
						new_count.setText(newCount+"");
					}else{
						new_count.setText("0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case -1:
			try {
				Toast.makeText(this, "网络无法连接",Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// An empty page 1 still redraws, showing the list that dataParse just cleared; an empty
		// later page changes nothing on screen.
		case 0:
			try {
				if(NewBuyActivity.pageNum == 1){
					mNewBuyAdapter.setData(sumDataCarList);
					mListView.setAdapter(mNewBuyAdapter);
					mNewBuyAdapter.notifyDataSetChanged();
					try {
						JSONObject jb = new JSONObject(data);
						int  newCount = jb.getInt("total_count");
						if(newCount!=-1){
							new_count.setText(newCount+"");
						}else{
							new_count.setText("0");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// A page that failed or brought no rows is asked for again on the next scroll.
		if (result != 1001 && pageNum > 1) {
			pageNum--;
		}
	}
	
	@Override
	public void onLoadError(int errorCode) {
		
		
	}

	
	/**
	 * 获取车列表参数值
	 * 
	 * @return List<NameValuePair>
	 */
	private ArrayList<NameValuePair> getCarListValuePair() {

		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		BasicNameValuePair bnvp0 = new BasicNameValuePair("appKey",
				"YOUR_APP_KEY");
		parameters.add(bnvp0);
		BasicNameValuePair bnvp1 = new BasicNameValuePair("appToken",
				"YOUR_APP_TOKEN");
		parameters.add(bnvp1);
		// Null when no user_id is stored, in which case manager_id is sent with a null value.
		String user_id = MainActivity.mSharedPreferences.getString("user_id", null);
		BasicNameValuePair bnvp = new BasicNameValuePair("manager_id",user_id);
		parameters.add(bnvp);
		BasicNameValuePair bnvp2 = new BasicNameValuePair("pageIndex",
				(new Integer(pageNum)).toString());
		parameters.add(bnvp2);
		return parameters;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left navigation button closes this screen.
		case R.id.btn_navigate_left:
			this.finish();
			break;
		}
	}
}
