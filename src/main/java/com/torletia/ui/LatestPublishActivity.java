/*
 * Shows a paged list of the newest published car listings, fetched from the latest_publish_url
 * endpoint through AsynLoader. Pull-to-refresh resets pageNum to 1, and scrolling to the bottom
 * raises it; each of these calls asynLoad, which hands the request to a new AsynLoader. dataParse
 * then merges the parsed rows into the static sumDataCarList, and afterLoad redraws the list,
 * updates the total-count label and resets the loadComplete flag. Because the list, page number
 * and flag are static, they outlive the activity, so a new instance shows the rows left by the
 * last one at once. Tapping a row opens CarResourcesInfoActivity for that car.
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

import com.zaldalix.adapter.LatestPublishAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.modle.LocationInfo;
import com.zaldalix.modle.MyPublishItem;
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
 * 最新发布
 *
 */
public class LatestPublishActivity extends BaseActivity implements View.OnClickListener,IAsynActivity{

	public static final String TAG = "LatestPublishActivity";
	
	private TextView title,new_count;
	
	private Button btn_navigate_left,btn_navigate_right;
	
	/**
	 * Keyed by each loader's id; within this class entries are only added, in asynLoad.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	private LatestPublishAdapter mLatestPublishAdapter;
	
	private JsonUtils mJsonUtils;
	/**
	 * Rows of every page fetched so far, in page order; static, so shared by all instances and
	 * kept after this screen closes.
	 */
	public static ArrayList<MyPublishItem> sumDataCarList;
	/**
	 * 1-based page number of the most recent request; getCarListValuePair sends it as pageIndex.
	 */
	public static int pageNum;
	
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	
	/**
	 * Gate for scroll loading: onScroll clears it before a request and afterLoad sets it again, so
	 * scrolling keeps one page in flight at a time. It starts false, so scrolling fetches nothing
	 * until some afterLoad has run in this process.
	 */
	public static boolean loadComplete;
	private LayoutInflater inflater;
	public static LocationInfo mLocationInfo;
	
	public static ProgressBar mProgressBar;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			
			finish();
			break;
		default:
			break;
		}

	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.latest_publish_layout);

		initialization();
		findViews();
		bindEvent();
		
		// Only the network check runs here; onCreate sends no request, so the list shows whatever
		// the static list holds until a refresh or a scroll load.
		AsynLoader loader = new AsynLoader(LatestPublishActivity.this);
		loader.hasNetWork(LatestPublishActivity.this);
		// pageNum is static and stays the last page in the static list, which may still hold rows
		// from an earlier visit, so the next scroll asks for the page after them.
	}

	@Override
	public void initialization() {
		super.initialization();
		
		// Created only when absent, so rows from an earlier instance survive.
		if (sumDataCarList == null) {
			sumDataCarList = new ArrayList<MyPublishItem>();
		}
		loaderStack = new HashMap<Integer, AsynLoader>();
		mJsonUtils = new JsonUtils();
		//获取LayoutInflater对象
		inflater = getLayoutInflater();
	}

	@Override
	public void findViews() {
		super.findViews();
		
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("最新车源");
		
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setVisibility(View.GONE);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hot_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mLatestPublishAdapter = new LatestPublishAdapter(this);

		new_count = (TextView) findViewById(R.id.new_count);
		// A non-empty cached list is shown at once; the label shows the fresh_car_count extra, or
		// 0 when the extra is absent and the default -1 comes back.
		if (null != sumDataCarList) {
			if (sumDataCarList.size() > 0) {
				mLatestPublishAdapter.setData(sumDataCarList);
				mListView.setAdapter(mLatestPublishAdapter);
				mLatestPublishAdapter.notifyDataSetChanged();
			}
			try {
				int new_count_num = getIntent().getIntExtra("fresh_car_count", -1);
				if (new_count_num != -1) {
					new_count.setText(new_count_num+"");
				}else {
					new_count.setText("0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//进度条
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		
		btn_navigate_left.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes sumDataCarList directly, so the adapter must hold that same
				// list in the same order, which setData in afterLoad ensures.
				Intent intent = new Intent(LatestPublishActivity.this, CarResourcesInfoActivity.class);
				intent.putExtra("car_id", sumDataCarList.get(position).getId()+"");
				intent.putExtra("tag", "LatestPublishActivity");
				startActivity(intent);
				Log.i(TAG, "car_id="+sumDataCarList.get(position).getId());
			}
			
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚到最后一行且上次加载已完成时加载下一页
				if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1 && loadComplete){
					Log.i(TAG, "firstVisibleItem="+firstVisibleItem);
					Log.i(TAG, "visibleItemCount="+visibleItemCount);
					Log.i(TAG, "totalItemCount="+totalItemCount);
					Log.i(TAG, "loadComplete="+loadComplete);
					// Requires more rows than fit on screen: with first=10, visible=5, total=15
					// the last row shows and 15 > 5, so page pageNum+1 is asked for; with 4 rows
					// all visible nothing loads.
					if(totalItemCount > visibleItemCount) {
						
						// Cleared before the request because onScroll fires repeatedly while the
						// last row stays visible; otherwise the same page would be asked for many
						// times.
						loadComplete = false;
						Log.i(TAG, "loadComplete="+loadComplete);
						pageNum++;
						asynLoad(getCarListValuePair(), 
								getResources().getString(R.string.latest_publish_url), 
								HttpConstance.ZUIXINCHEYUAN);
						Log.i(TAG, "onScroll");
					}
					
				}
				
			}
		});
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh(View view, int scrollDirction) {
				
				// Page 1 makes dataParse clear the list before adding the reply's rows, and makes
				// afterLoad rebind the adapter.
				pageNum = 1;
				asynLoad(getCarListValuePair(), 
						getResources().getString(R.string.latest_publish_url), 
						HttpConstance.ZUIXINCHEYUAN);
				Log.i(TAG, "onRefresh");
			}
		});
	}

	@Override
	public void beforeLoad() {
		
	}

	@Override
	public void asynLoad(List<NameValuePair> valuePairs, String url,
			int requestCode) {
		Log.i(TAG, "asynLoad");
		AsynLoader loader = new AsynLoader(LatestPublishActivity.this, url,
				requestCode);
		// Each call makes its own loader.
		if (loader.hasNetWork(LatestPublishActivity.this)) {
			try {
				loader.execute(valuePairs, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loaderStack.put(loader.getId(), loader);
		} else {
			// Without network no request is made; afterLoad runs at once, so the spinner and
			// refresh header are reset and loadComplete is set again.
			afterLoad(HttpConstance.NETWORK_NO_ACCESS, requestCode);
		}
	}

	@Override
	public int dataParse(String data, int requestCode) {
		int result = 0;
		Log.i(TAG, "data="+data);
		// Null or empty data returns -1, which afterLoad handles the same as LODE_DATA_ERROR.
		if (data != null && !"".equals(data)) {
			switch (requestCode) {
			case HttpConstance.ZUIXINCHEYUAN:
				// Kept so afterLoad can read total_count from the same reply.
				this.data = data;
				ArrayList<MyPublishItem> dataList = mJsonUtils.getLatestPublishListData(data);
				if (pageNum == 1) {
					sumDataCarList.clear();
				}
				sumDataCarList.addAll(dataList);
				// Only a page that brought rows returns ZUIXINCHEYUAN; an empty page returns 0, as
				// does any other requestCode.
				if (dataList.size() > 0) {
					
					result = HttpConstance.ZUIXINCHEYUAN;
				}
				break;
				
			default:
				break;
			}
		} else {
			result = -1;
		}

		return result;
	}
	
	private String data;
	@Override
	public void afterLoad(int result, int requestCode) {
		// These three steps run for every result, so a failed load still ends the refresh and
		// unblocks scroll loading.
		mProgressBar.setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();
		loadComplete = true;
		Log.i(TAG, "result="+result);
		switch (result) {
		case HttpConstance.ZUIXINCHEYUAN:
			
			try {
				mLatestPublishAdapter.setData(sumDataCarList);
				// Only page 1 rebinds the adapter; later pages only notify, so the list keeps its
				// scroll position as rows are appended.
				if (pageNum == 1) {
					mListView.setAdapter(mLatestPublishAdapter);//ListView注入数据
				}
				mLatestPublishAdapter.notifyDataSetChanged();//更新ListView的展示
				try {
					// total_count is read from the top-level object of the raw reply; a missing
					// key throws JSONException and leaves the label unchanged.
					int new_count_num = new JSONObject(data).getInt("total_count");
					if (new_count_num != -1) {
						new_count.setText(new_count_num+"");
					}else {
						new_count.setText("0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case -1:
		case HttpConstance.LODE_DATA_ERROR:
			try {
				Toast.makeText(LatestPublishActivity.this, "网络无法连接", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 0:
			try {
				// An empty first page still shows the cleared list and updates the count; an empty
				// later page changes nothing in this switch.
				if (pageNum == 1) {
					mLatestPublishAdapter.setData(sumDataCarList);
					mListView.setAdapter(mLatestPublishAdapter);
					mLatestPublishAdapter.notifyDataSetChanged();
					
					try {
						int new_count_num = new JSONObject(data).getInt("total_count");
						if (new_count_num != -1) {
							new_count.setText(new_count_num+"");
						}else {
							new_count.setText("0");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// A page that failed or brought no rows is asked for again on the next scroll.
		if (result != HttpConstance.ZUIXINCHEYUAN && pageNum > 1) {
			pageNum--;
		}
	}

	@Override
	public void onLoadError(int errorCode) {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports pause and resume to MobclickAgent along with the lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 获取车源列表请求的参数键值对信息
	 */
	private ArrayList<NameValuePair> getCarListValuePair() {
		Log.i(TAG, "getCarListValuePair");
		ArrayList<NameValuePair> mArrayList = new ArrayList<NameValuePair>();

		NameValuePair appKey = new BasicNameValuePair("appKey", "YOUR_APP_KEY");
		mArrayList.add(appKey);
		
		NameValuePair appToken = new BasicNameValuePair("appToken", "YOUR_APP_TOKEN");
		mArrayList.add(appToken);
		
		// Read from MainActivity's static preferences, which must be set before this runs; null
		// when no user_id is stored.
		String user_id = MainActivity.mSharedPreferences.getString("user_id", null);
		NameValuePair manager_id = new BasicNameValuePair("manager_id", user_id);
		mArrayList.add(manager_id);

		NameValuePair pageIndex = new BasicNameValuePair(
				"pageIndex", new Integer(pageNum).toString());
		mArrayList.add(pageIndex);

		return mArrayList;
	}
}
