/*
 * Lists the cars of one manager, named by the "manager_id" extra, page by page, with that
 * manager's name, phone and distance shown above the list. Each load builds its parameters from
 * pageNum and the filter fields of MapCarActivity and sends them through asynLoad. dataParse turns
 * the reply into list data and returns a result code, which afterLoad uses to show errors, refresh
 * the adapter and reopen paging. pageNum, loadComplete and sumDataCarList are shared by three
 * entry points: the first load in onCreate, pull-to-refresh (back to page 1) and scrolling to the
 * end (next page).
 */
package com.torletia.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.CarInfoMagAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.modle.CheYuanKu;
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
 * 经纪人车源列表
 * 
 */
public class JijirenCarList extends BaseActivity implements View.OnClickListener,
		IAsynActivity {

	public static final String TAG = "JijirenCarList";

	private HashMap<Integer, AsynLoader> loaderStack;
	public static LocationInfo mLocationInfo;

	private JsonUtils mJsonUtils;

	private CarInfoMagAdapter mCarInfoMagAdapter;

	private LayoutInflater inflater;
	private TextView title;
	public static Button btn_navigate_left;
	private Button btn_navigate_right;
	/** 下拉刷新列表 **/
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ArrayList<CheYuanKu> sumDataCarList;
	private DialogUtil mDialogUtil;
	/**
	 * Gate for scroll paging. It is false from construction until the first afterLoad with a
	 * nonzero result, and is set false again while a next page is in flight, so one burst of
	 * scrolling requests only one page.
	 */
	private boolean loadComplete; // 是否加载更多
	/**
	 * 1-based page number sent as pageIndex. Page 1 replaces the list and higher pages append to
	 * it.
	 */
	private int pageNum;
	public static ProgressBar mProgressBar; // 进度条
	private TextView jinjiren_name;
	private TextView jinjiren_phone;
	private ImageButton phone;

	private TextView jinjiren_distance;
	private String manager_name;
	private String manager_phone;
	private String distance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jinjiren_layout);
		initialization();
		findViews();
		bindEvent();
		AsynLoader mAsynLoader = new AsynLoader(this);
		mAsynLoader.hasNetWork(this);
		// Set before the parameters are built, because getCheYuanKu1ValuePair reads it into
		// pageIndex.
		pageNum = 1;
		asynLoad(getCheYuanKu1ValuePair(), getResources().getString(
				R.string.get_manager_car_list), 1012);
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
		phone.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(JijirenCarList.this,
						CarResourcesInfoActivity.class);
				// The tapped position is used as an index into sumDataCarList, which afterLoad
				// hands to the adapter as its data.
				intent.putExtra("car_id", sumDataCarList.get(position).getId());
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible, for example first 5 plus visible 5 equals
				// total 10. With more than one row and no load pending, it moves to the next page
				// and clears loadComplete, so further scroll events during the request send
				// nothing.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
					if (totalItemCount > 1 && loadComplete) {
						loadComplete = false;
						pageNum++;
						asynLoad(getCheYuanKu1ValuePair(), getResources()
								.getString(R.string.get_manager_car_list), 1012);
					}
				}
			}
		});

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(View refreshView, int scrollDirection) {
						// Refresh restarts at page 1, which makes dataParse clear the old rows
						// before adding the new ones. loadComplete is left as it is.
						pageNum = 1;
						asynLoad(getCheYuanKu1ValuePair(), getResources()
								.getString(R.string.get_manager_car_list), 1012);
					}

				});
	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.txt_car));
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setVisibility(View.GONE);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hot_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mCarInfoMagAdapter = new CarInfoMagAdapter(this);
		mListView.setAdapter(mCarInfoMagAdapter);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

		jinjiren_name = (TextView) findViewById(R.id.jinjiren_name);
		jinjiren_phone = (TextView) findViewById(R.id.jinjiren_phone);
		jinjiren_distance = (TextView) findViewById(R.id.jinjiren_distance);
		phone = (ImageButton) findViewById(R.id.phone);
	}

	@Override
	public void initialization() {
		super.initialization();
		sumDataCarList = new ArrayList<CheYuanKu>();
		loaderStack = new HashMap<Integer, AsynLoader>();
		mJsonUtils = new JsonUtils();
		inflater = getLayoutInflater();
	}

	@Override
	public void beforeLoad() {

	}

	@Override
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {
		// Without network nothing is sent, the loader is not kept in loaderStack, and afterLoad
		// runs at once with NETWORK_NO_ACCESS.
		AsynLoader mAsynLoader = new AsynLoader(this, url, requestCode);
		if (mAsynLoader.hasNetWork(this)) {
			mAsynLoader.execute(params, null);
			loaderStack.put(mAsynLoader.getId(), mAsynLoader);
		} else {
			afterLoad(HttpConstance.NETWORK_NO_ACCESS, requestCode);
		}
	}

	@Override
	public int dataParse(String jsonData, int requestCode) {
		// Result codes are -1 for a null or empty reply, 1012 when request 1012 produced at least
		// one car, and 0 otherwise, which includes an empty page and an unknown request code.
		int result = 0;
		if (jsonData != null && !"".equals(jsonData)) {

			switch (requestCode) {
			case 1012:
				// The manager fields are read from the top-level object. If a key is missing, the
				// exception is only logged, that field and the ones after it keep their earlier
				// values, and the car list is still parsed.
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					manager_name = jsonObject.getString("manager_name");
					manager_phone = jsonObject.getString("manager_mobile");
					distance = jsonObject.getString("distance_msg");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				ArrayList<CheYuanKu> dataList = mJsonUtils
						.getCheYuanKuListData(jsonData);
				// Page 1 replaces the accumulated rows and later pages append, so sumDataCarList
				// holds every page loaded since the last refresh.
				if (pageNum == 1) {
					sumDataCarList.clear();
				}
				sumDataCarList.addAll(dataList);
				if (dataList.size() > 0) {
					result = 1012;
				}
				break;

			}
		} else {
			result = -1;
		}
		return result;
	}

	@Override
	public void afterLoad(int result, int requestCode) {
		// Each error code listed here shows the same can-not-connect toast.
		switch (result) {
		case HttpConstance.NETWORK_NO_ACCESS:
			Toast.makeText(this,
					getResources().getString(R.string.network_can_not_connect),
					Toast.LENGTH_SHORT).show();
			break;
		case HttpConstance.NO_RETURN_DATA:
			Toast.makeText(this,
					getResources().getString(R.string.network_can_not_connect),
					Toast.LENGTH_SHORT).show();
			break;
		case HttpConstance.LODE_DATA_ERROR:
			Toast.makeText(this,
					getResources().getString(R.string.network_can_not_connect),
					Toast.LENGTH_SHORT).show();
			break;
		case HttpConstance.REPEATFAVORITE:
			Toast.makeText(this,
					getResources().getString(R.string.network_can_not_connect),
					Toast.LENGTH_SHORT).show();
			break;
		}
		// Any nonzero result, success or error, reopens scroll paging. A 0 result, such as an
		// empty page, leaves paging closed, so scrolling stops asking once the pages run out,
		// while pull-to-refresh still works.
		if (result != 0) {
			loadComplete = true;
		}
		switch (requestCode) {
		// Runs for every result of request 1012, errors included, so the header and the list are
		// redrawn from whatever fields and rows are already held.
		case 1012:
			jinjiren_name.setText(manager_name);
			jinjiren_phone.setText(manager_phone);
			jinjiren_distance.setText(distance);
			mCarInfoMagAdapter.setData(sumDataCarList);
			if (pageNum == 1) {
				// On page 1 the adapter is set again, which puts the list back at its first row
				// after a refresh. Later pages only notify the adapter, so the scroll position
				// stays where it is.
				mListView.setAdapter(mCarInfoMagAdapter);
				mCarInfoMagAdapter.notifyDataSetChanged();
			} else {
				mCarInfoMagAdapter.notifyDataSetChanged();
			}
			break;

		}
		// A page that failed to load is asked for again by the next scroll.
		if (result >= HttpConstance.NETWORK_NO_ACCESS && result <= HttpConstance.REPEATFAVORITE
				&& pageNum > 1) {
			pageNum--;
		}
		// The progress bar and the pull-to-refresh indicator are cleared after every load,
		// whatever its outcome.
		mProgressBar.setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();
		if (mDialogUtil != null)
			mDialogUtil.dismissDialog();
	}

	@Override
	public void onLoadError(int errorCode) {
	}

	/**
	 * 车源列表请求参数
	 */
	private ArrayList<NameValuePair> getCheYuanKu1ValuePair() {
		ArrayList<NameValuePair> mValuePair = new ArrayList<NameValuePair>();
		BasicNameValuePair manager_id = new BasicNameValuePair("manager_id",
				getIntent().getStringExtra("manager_id"));
		BasicNameValuePair open = new BasicNameValuePair("open", "1");
		BasicNameValuePair trade_status = new BasicNameValuePair("trade_status",
				"0");

		BasicNameValuePair brand = new BasicNameValuePair("brand_id",
				MapCarActivity.brandType);
		BasicNameValuePair brand_series = new BasicNameValuePair(
				"brand_series_id", MapCarActivity.seriesType);
		BasicNameValuePair start_price = new BasicNameValuePair("start_price",
				MapCarActivity.priceStart);
		BasicNameValuePair end_price = new BasicNameValuePair("end_price",
				MapCarActivity.priceEnd);

		// The stored coordinates are divided by 1E6 before being sent as text; for example,
		// 31230000 / 1E6 gives "31.23".
		BasicNameValuePair latitude = new BasicNameValuePair("lat", new Double(
				MapCarActivity.latitude / 1E6).toString());
		BasicNameValuePair longitude = new BasicNameValuePair("lng",
				new Double(MapCarActivity.longitude / 1E6).toString());
		BasicNameValuePair gearshift_method = new BasicNameValuePair(
				"gearshift_method", MapCarActivity.gearshift_method);
		BasicNameValuePair start_output_volume = new BasicNameValuePair(
				"start_output_volume", MapCarActivity.start_output_volume);
		BasicNameValuePair end_output_volume = new BasicNameValuePair(
				"end_output_volume", MapCarActivity.end_output_volume);

		// pageIndex carries pageNum as it is at the moment of the call, so callers must set
		// pageNum first.
		BasicNameValuePair pageIndex = new BasicNameValuePair("pageIndex",
				new Integer(pageNum).toString());

		BasicNameValuePair car_type = new BasicNameValuePair("car_type",
				MapCarActivity.car_type);
		mValuePair.add(car_type);

		// Mileage bounds are sent only when set, and each is multiplied by 10000 as a float, so
		// "1.5" becomes "15000.0". A value that does not parse is only logged. Because one try
		// block covers both bounds, a bad start bound also drops the end bound.
		try {
			if (MapCarActivity.lichenStart != null) {
				Float valuestart = Float.valueOf(MapCarActivity.lichenStart);
				BasicNameValuePair start_lichen = new BasicNameValuePair(
						"start_lichen", (valuestart * 10000) + "");
				mValuePair.add(start_lichen);
			}
			if (MapCarActivity.lichenEnd != null) {
				Float valueend = Float.valueOf(MapCarActivity.lichenEnd);
				BasicNameValuePair end_lichen = new BasicNameValuePair(
						"end_lichen", (valueend * 10000) + "");
				mValuePair.add(end_lichen);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mValuePair.add(manager_id);
		mValuePair.add(open);
		mValuePair.add(trade_status);
		mValuePair.add(brand);
		mValuePair.add(brand_series);
		mValuePair.add(start_price);
		mValuePair.add(end_price);
		mValuePair.add(latitude);
		mValuePair.add(longitude);
		mValuePair.add(gearshift_method);
		mValuePair.add(end_output_volume);
		mValuePair.add(start_output_volume);
		mValuePair.add(pageIndex);

		return mValuePair;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_navigate_left:
			this.finish();
			break;
		case R.id.phone:
			// Calling needs the phone number read by dataParse. Before any reply it is null, and
			// the tap does nothing.
			if (manager_phone != null) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + manager_phone));
				startActivity(intent);
			}
			break;
		}
	}
}
