/*
 * Shows a pull-to-refresh list of trades for the manager whose user_id is stored in MainActivity's
 * shared preferences, with a date picker that narrows the list to one trade date. Each load sends
 * trade_date and manager_id. dataParse then replaces the static sumDataCarList when pageNum is 1
 * and appends to it otherwise, and afterLoad hands the result to the adapter. The list is static
 * so that ChengJiaoCarResourcesInfoActivity can read a tapped row by the position passed as
 * is_chengjiao.
 */
package com.torletia.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldalix.adapter.ChengjiaoCarAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.modle.ChengJiaoInfo;
import com.zaldalix.modle.LocationInfo;
import com.zaldalix.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.JsonUtils;
import com.torletia.view.PullToRefreshBase;
import com.torletia.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lists the trades for the logged-in manager, optionally filtered by a picked trade date. Every
 * load uses request code CHENGJIAO_ADMIN.
 */
public class ChengjiaoguanliActivity extends BaseActivity implements
		View.OnClickListener, IAsynActivity {

	private TextView title;
	private RelativeLayout brand_search_btn, price_search_btn;
	private Button btn_navigate_left, btn_navigate_right;
	public static TextView brand_search_tv;
	private TextView price_search_tv;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	public static ProgressBar mProgressBar;
	/**
	 * This list is shared with the detail screen, which indexes it by the tapped position, so
	 * clearing or reordering it affects any detail screen opened from it.
	 */
	public static ArrayList<ChengJiaoInfo> sumDataCarList;
	private HashMap<Integer, AsynLoader> loaderStack;
	/**
	 * This flag gates the scroll listener: when it is true at the list's end, the listener clears
	 * it and advances pageNum by one.
	 */
	private boolean loadComplete;
	private JsonUtils mJsonUtils;
	private LayoutInflater inflater;
	private ChengjiaoCarAdapter mCarAdapter;
	public static LocationInfo mLocationInfo;
	private DialogUtil mDialogUtil;
	/**
	 * A value of 1 makes the next dataParse replace the list, and any larger value makes it
	 * append.
	 */
	private int pageNum;
	private TextView null_info;
	/**
	 * This stays null until a date is picked, so the first load and any refresh before a pick send
	 * trade_date with a null value.
	 */
	private String trade_date;
	/**
	 * The calendar is captured once, so the date picker always opens on the day the screen was
	 * created.
	 */
	private Calendar mCalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_buy_layout);
		initialization();
		findViews();
		bindEvent();
		// pageNum is set to 1 before the first load so that dataParse clears the list rather than
		// appending to it.
		pageNum = 1;
		asynLoad(getChengjiaoValuePair(),
				getResources().getString(R.string.get_car_trade_list_url), HttpConstance.CHENGJIAO_ADMIN);

	}

	// 统计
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
		brand_search_btn.setOnClickListener(this);
		price_search_btn.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent carResourcesCarResources = new Intent(
						ChengjiaoguanliActivity.this,
						ChengJiaoCarResourcesInfoActivity.class);
				carResourcesCarResources.putExtra("car_id",
						sumDataCarList.get(position).getId());
				// The row position goes along with the car id, because the detail screen reads the
				// trade at that position in sumDataCarList to fill its locked form.
				carResourcesCarResources.putExtra("is_chengjiao", position);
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
				// The end of the list is reached when the visible rows touch the last item. For
				// example, first 5 plus 5 visible equals 10 total. The totalItemCount > 1 check
				// keeps an empty list or a single row from triggering this.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& totalItemCount > 1) {
					if (loadComplete) {
						loadComplete = false;
						pageNum++;
					}
				}
			}
		});

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(View view, int scrollDirction) {
						// Resetting to 1 makes the refreshed response replace the list rather than
						// be appended to it.
						pageNum = 1;
						asynLoad(getChengjiaoValuePair(), getResources()
								.getString(R.string.get_car_trade_list_url),
								HttpConstance.CHENGJIAO_ADMIN);
					}
				});
	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("成交管理");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setVisibility(View.GONE);
		brand_search_btn = (RelativeLayout) findViewById(R.id.brand_search_btn);
		price_search_btn = (RelativeLayout) findViewById(R.id.price_search_btn);
		brand_search_tv = (TextView) findViewById(R.id.brand_search_tv);
		price_search_tv = (TextView) findViewById(R.id.price_search_tv);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hot_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mCarAdapter = new ChengjiaoCarAdapter(ChengjiaoguanliActivity.this);
		mListView.setAdapter(mCarAdapter);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		null_info = (TextView) findViewById(R.id.null_info);
	}

	@Override
	public void initialization() {
		super.initialization();
		sumDataCarList = new ArrayList<ChengJiaoInfo>();
		loaderStack = new HashMap<Integer, AsynLoader>();
		mJsonUtils = new JsonUtils();
		inflater = getLayoutInflater();
		mCalendar = Calendar.getInstance();
	}

	@Override
	public void beforeLoad() {
	}

	@Override
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {
		AsynLoader loader = new AsynLoader(this, url, requestCode);
		if (loader.hasNetWork(this)) {
			loader.execute(params, null);
			loaderStack.put(loader.getId(), loader);
		} else {
			afterLoad(HttpConstance.NETWORK_NO_ACCESS, requestCode);
		}
	}

	@Override
	public int dataParse(String data, int requestCode) {

		// Every response is parsed as a trade list, whatever its request code.
		final ArrayList<ChengJiaoInfo> dataList = mJsonUtils
				.getChengjiaoListData(data);
		// For example, a page-1 response with 10 trades leaves 10 rows, and a later response at
		// pageNum 2 with 10 more leaves 20.
		if (pageNum == 1) {
			sumDataCarList.clear();
		}
		sumDataCarList.addAll(dataList);
		return 0;
	}

	@Override
	public void afterLoad(int result, int requestCode) {
		// The no-network path also reaches this point, so the current list is redrawn and the
		// refresh spinner is stopped even though nothing was loaded.
		mCarAdapter.setData(sumDataCarList);
		if (pageNum == 1) {
			// On page 1 the adapter is set again, which redraws the list from its top.
			mListView.setAdapter(mCarAdapter);
			mCarAdapter.notifyDataSetChanged();
		} else {
			mCarAdapter.notifyDataSetChanged();
		}
		mProgressBar.setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();

		// The dialog is dismissed only if one has been created.
		if (mDialogUtil != null) {
			mDialogUtil.dismissDialog();
		}
	}

	@Override
	public void onLoadError(int errorCode) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.brand_search_btn:
			new DatePickerDialog(ChengjiaoguanliActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							CharSequence month;
							// monthOfYear counts from 0, and both parts are padded to two digits.
							// For example, monthOfYear 2 and dayOfMonth 5 in year Y give
							// "Y-03-05".
							if(monthOfYear+1<10){
								month = "0"+ new Integer((monthOfYear + 1))
								.toString();
							}else{
								month = new Integer((monthOfYear + 1))
								.toString();
							}
							CharSequence day;
							if(dayOfMonth<10){
								day = "0"+ new Integer(dayOfMonth).toString();
							}else{
								day = new Integer(dayOfMonth).toString();
							}
							trade_date = year + "-" + month + "-" + day;
							brand_search_tv.setText(trade_date);
							// The reload goes through the same request code, and dataParse
							// replaces or appends according to whatever pageNum currently is.
							asynLoad(
									getChengjiaoValuePair(),
									getResources()
											.getString(
													R.string.get_car_trade_list_url),
									HttpConstance.CHENGJIAO_ADMIN);
						}
					}, mCalendar.get(Calendar.YEAR), mCalendar
							.get(Calendar.MONTH), mCalendar
							.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btn_navigate_left:
			finish();
			break;
		}
	}

	private ArrayList<NameValuePair> getChengjiaoValuePair() {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		BasicNameValuePair trade_date1 = new BasicNameValuePair(
				"trade_date", trade_date);
		// The manager is read from MainActivity's static preferences, so the value is null when no
		// user_id is stored.
		BasicNameValuePair manager_id = new BasicNameValuePair("manager_id",
				MainActivity.mSharedPreferences.getString(
						"user_id", null));
		parameters.add(trade_date1);
		parameters.add(manager_id);
		return parameters;
	}
}
