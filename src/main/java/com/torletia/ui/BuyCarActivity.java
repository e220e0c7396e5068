/*
 * Shows a paged, pull-to-refresh list of cars for sale and rebuilds the server query from filters
 * that arrive through intent extras, through broadcasts and through static fields of the search
 * screen. The filter state lives in fields, several of them static and so shared with other
 * screens. getCarListValuePair turns those fields, plus pageNum and the stored location, into
 * request pairs. Each load goes from asynLoad to an AsynLoader, then to dataParse, which replaces
 * or extends sumDataCarList, and then to afterLoad, which refreshes the adapter, settles pageNum
 * and loadComplete, and hides the progress views. onCreate must run initialization, findViews and
 * bindEvent in that order.
 */
package com.torletia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.BuyCarAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.constance.ListConstance;
import com.zaldalix.constance.LocationContance;
import com.zaldalix.modle.BuyCar;
import com.zaldalix.modle.LocationInfo;
import com.zaldalix.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.service.LocationService;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.JsonUtils;
import com.torletia.tools.MyImageLoader;
import com.torletia.view.PullToRefreshBase;
import com.torletia.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as its own IAsynActivity, so the load callbacks land here; beforeLoad and onLoadError do
 * nothing in this class.
 */
public class BuyCarActivity extends BaseActivity implements View.OnClickListener,
		IAsynActivity {
	/**
	 * 当前状态栏的文本描述
	 *
	 */
	private TextView title;
	/**
	 * 左边的按钮控件
	 */
	public static Button btn_navigate_left;
	/**
	 * 右边的按钮控件
	 */
	private Button btn_navigate_right;
	public static final String TAG = "CarActivity";
	private LayoutInflater inflater;
	/**
	 * 异步加载器存入栈中
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	/**
	 * 当前已取得的车源数据
	 */
	private ArrayList<BuyCar> sumDataCarList;
	/**
	 * 当前车源适配器对象
	 */
	private BuyCarAdapter mBuyCarAdapter;
	/**
	 * 下拉刷新对象
	 */
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * 将下拉刷新中的ListView对象索取获得
	 */
	private ListView mListView;
	/**
	 * 数据解析工具类
	 */
	private JsonUtils mJsonUtils;
	/**
	 * 加载时对话框
	 */
	public static ProgressBar mProgressBar;

	/**
	 * 定位信息
	 */
	public static LocationInfo mLocationInfo;
	/**
	 * 图片加载类
	 */
	private MyImageLoader mImageLoader;
	/**
	 * 车辆型号
	 */
	public static String seriesType;
	/**
	 * 品牌类型
	 */
	public static String brandType;
	/**
	 * 是否加载完成
	 */
	private boolean loadComplete;
	/**
	 * 分页加载的页号
	 */
	private int pageNum;

	/**
	 * 入口从车厂过来的时候 品牌信息
	 */
	private String[] brand_search_array;
	/**
	 * 入口从车厂过来的时候 价格客户获取信息
	 */
	private String[] price_search_array;
	public static TextView brand_search_tv;
	public static RelativeLayout brand_search_btn;

	private RelativeLayout price_search_btn;
	private TextView price_search_tv;
	private TextView null_info;

	/**
	 * A null bound means no limit; each bound is sent as start_price or end_price only when it is
	 * non-null.
	 */
	private String priceStart, priceEnd;
	/**
	 * These hold the search index's values as strings; getCarListValuePair multiplies them by
	 * 10000 before sending.
	 */
	private String lichenStart, lichenEnd;
	private String car_type;
	public static String car_name;
	/**
	 * These are sent exactly as stored, for example "1.6", and are left out when null.
	 */
	private String start_output_volume, end_output_volume;
	/**
	 * Copied verbatim from the search screen and, unlike most filters, sent even when null.
	 */
	private String gearshift_method;

	private ImageView storeIcon;
	/**
	 * Created again for each search or brand broadcast and dismissed by afterLoad once a load
	 * finishes.
	 */
	private DialogUtil mDialogUtil;

	@Override
	/**
	 * 初始化组件，绑定事件
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.buy_layout);

		// initialization must run first, because findViews reads the arrays it fills. findViews
		// must precede bindEvent, which attaches listeners to the views that findViews looks up.
		this.initialization();
		this.findViews();
		this.bindEvent();
		// 企图加载定位信息后的车源信息
		if (LocationContance.latitude != 0) {
			// While latitude is still 0 nothing loads here, and the first list comes from
			// locationReceiver once the service reports.
			this.asynLoad(this.getCarListValuePair(), this.getResources()
					.getString(R.string.index_car_list),
					HttpConstance.CAR_LIST);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These fields are static and so outlive this instance. initialization only overwrites
		// them when an array extra is present, so without this reset a later screen would keep
		// filtering by the old brand.
		brandType = null;
		seriesType = null;
		try {
			unregisterReceiver(chooseChangeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Left before the first location broadcast: the receiver goes, as onReceive would have
		// done.
		try {
			unregisterReceiver(locationReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	/**
	 * 注册品牌选择接收器
	 */
	protected void onStart() {
		super.onStart();
		// Only these actions reach chooseChangeReceiver. An action compared there must be added
		// here to take effect. It is registered on the first start only and unregistered in
		// onDestroy, so it also hears the search screen while this one is stopped under it.
		if (chooseChangeIntentFilter == null) {
			chooseChangeIntentFilter = new IntentFilter();
			chooseChangeIntentFilter.addAction("com.longmap.MAIN_BRAND_CHOOSE");
			chooseChangeIntentFilter.addAction("com.longmap.ALL_STORE_BRAND_CHOOSE");
			chooseChangeIntentFilter.addAction("com.longmap.MAIN_LOCATION_CHOOSE");
			chooseChangeIntentFilter.addAction("com.longmap.BUY_CAR_SEARCH");
			this.registerReceiver(chooseChangeReceiver, chooseChangeIntentFilter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics session is paused here and resumed in onResume, keeping the two calls
		// paired.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The location service is started on every resume, but its broadcast is acted on only
		// while locationReceiver is still registered.
		Intent locationIntent = new Intent(BuyCarActivity.this,
				LocationService.class);
		this.startService(locationIntent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 绑定事件
	 */
	@Override
	public void bindEvent() {
		super.bindEvent();
		this.btn_navigate_left.setOnClickListener(this);
		this.btn_navigate_right.setOnClickListener(this);
		brand_search_btn.setOnClickListener(this);
		price_search_btn.setOnClickListener(this);
		// 车源总汇点击平铺进入车源详细信息
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent carResourcesCarResources = new Intent(
						BuyCarActivity.this, CarResourcesInfoActivity.class);
				// position indexes sumDataCarList directly, so the adapter must show that list in
				// the same order.
				carResourcesCarResources.putExtra("car_id",
						BuyCarActivity.this.sumDataCarList.get(position).getId());
				BuyCarActivity.this.startActivity(carResourcesCarResources);
			}

		});
		// 车源总汇上拉加载更多事件方法
		this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, with firstVisibleItem 5, visibleItemCount 5 and totalItemCount 10,
				// the sum equals the total and the next page is requested. A list that fits on
				// screen, where the total equals visibleItemCount, never triggers a load.
				if (((firstVisibleItem + visibleItemCount) == totalItemCount)
						&& totalItemCount > 1 && BuyCarActivity.this.loadComplete
						&& (totalItemCount > (visibleItemCount))) {
					// Clearing the flag first stops further scroll events from requesting the same
					// page again until afterLoad sets it back.
					BuyCarActivity.this.loadComplete = false;
					BuyCarActivity.this.pageNum = BuyCarActivity.this.pageNum + 1;
					BuyCarActivity.this.asynLoad(
							BuyCarActivity.this.getCarListValuePair(),
							BuyCarActivity.this.getResources().getString(
									R.string.index_car_list),
							HttpConstance.CAR_LIST);
				}
			}
		});
		// 车源总汇下拉刷新实现
		this.mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(View view, int scrollDirction) {
						// Resetting to page 1 makes dataParse clear the list, so the refreshed
						// page replaces the old rows. This path does not check loadComplete.
						BuyCarActivity.this.pageNum = 1;
						BuyCarActivity.this.asynLoad(
								BuyCarActivity.this.getCarListValuePair(),
								BuyCarActivity.this.getResources().getString(
										R.string.index_car_list),
								HttpConstance.CAR_LIST);
					}
				});
	}

	/**
	 * 初始化组件
	 */
	@Override
	public void findViews() {
		super.findViews();
		this.title = (TextView) this.findViewById(R.id.txt_navigate_title);
		this.title.setText("我要买车");
		// This assigns a static field through this, so the button reference is shared by every
		// instance.
		this.btn_navigate_left = (Button) this
				.findViewById(R.id.btn_navigate_left);
		this.btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("车源总汇");
		this.btn_navigate_right = (Button) this
				.findViewById(R.id.btn_navigate_right);
		this.btn_navigate_right.setText("买车指引");
		this.btn_navigate_right
				.setBackgroundResource(R.drawable.head_btn_selector);

		brand_search_btn = (RelativeLayout) findViewById(R.id.brand_search_btn);
		price_search_btn = (RelativeLayout) findViewById(R.id.price_search_btn);
		brand_search_tv = (TextView) findViewById(R.id.brand_search_tv);

		if (brand_search_array != null) {
			// Index 2 of the incoming array is the label shown; indexes 0 and 1 are read as ids in
			// initialization, so the array needs at least three entries.
			brand_search_tv.setText(brand_search_array[2]);
		}

		price_search_tv = (TextView) findViewById(R.id.price_search_tv);
		if (price_search_array != null) {
			price_search_tv.setText(price_search_array[2]);
		}
		this.mPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.car_listview);
		// The adapter and the click and scroll listeners go on this inner list, while refresh
		// events come from the outer widget.
		this.mListView = this.mPullToRefreshListView.getRefreshableView();
		this.mBuyCarAdapter = new BuyCarAdapter(this);
		this.mListView.setAdapter(this.mBuyCarAdapter);
		// The progress bar is static, and afterLoad hides it after every load, whether it
		// succeeded or failed.
		this.mProgressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
		this.null_info = (TextView) findViewById(R.id.null_info);

	}

	/**
	 * 初始化传入的搜索条件和数据
	 */
	@Override
	public void initialization() {
		super.initialization();
		brand_search_array = this.getIntent().getStringArrayExtra(
				"brand_search_array");
		price_search_array = getIntent().getStringArrayExtra(
				"price_search_array");

		if (brand_search_array != null) {
			// Index 0 is the brand id and index 1 the series id; both are sent by
			// getCarListValuePair.
			brandType = brand_search_array[0];
			seriesType = brand_search_array[1];
		}

		if (price_search_array != null) {
			priceStart = price_search_array[0];
			priceEnd = price_search_array[1];
		}

		this.sumDataCarList = new ArrayList<BuyCar>();
		// Paging starts at 1; dataParse and afterLoad treat page 1 as a full replacement.
		pageNum = 1;
		locationIntentFilter = new IntentFilter("com.longmap.LOCATION_SERVICE");
		// Registered here, before any load, so a location broadcast can start the first load; the
		// receiver removes itself after one broadcast.
		this.registerReceiver(locationReceiver, locationIntentFilter);
		this.loaderStack = new HashMap<Integer, AsynLoader>();
		this.mJsonUtils = new JsonUtils();
		this.inflater = this.getLayoutInflater();
		// 购车显示默认图片，不可用的缓存图片
		this.mImageLoader = new MyImageLoader(this, R.drawable.cache_img, false);

	}

	/**
	 * 定位接收器
	 */
	IntentFilter locationIntentFilter;
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.longmap.LOCATION_SERVICE".equals(intent.getAction())) {
				// The city is stored in the shared LocationContance fields rather than in this
				// activity.
				LocationContance.city = intent.getStringExtra("city");
				BuyCarActivity.this.asynLoad(
						BuyCarActivity.this.getCarListValuePair(),// 加载数据
						BuyCarActivity.this.getResources().getString(
								R.string.index_car_list), HttpConstance.CAR_LIST);
			}
			// 关闭了刚收到的定位消息的频道
			try {
				unregisterReceiver(locationReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 品牌选择接收器
	 */
	IntentFilter chooseChangeIntentFilter;
	private BroadcastReceiver chooseChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the brand and series change here; the price, mileage and location filters keep
			// their current values.
			if ("com.longmap.ALL_STORE_BRAND_CHOOSE".equals(intent.getAction())) {
				brandType = null;
				seriesType = null;
				brandType = intent.getStringExtra("brand_choose");
				seriesType = intent.getStringExtra("series_type_choose");
				// Going back to page 1 makes the new brand's results replace the list instead of
				// being appended to it.
				pageNum = 1;
				try {

					// The dialog is created inside try so that a failure to show it still lets the
					// load go ahead; afterLoad dismisses it.
					mDialogUtil = new DialogUtil(BuyCarActivity.this,
							DialogUtil.PROGRESS_DIALOG, null, BuyCarActivity.this
									.getResources().getString(
											R.string.txt_loading));
					mDialogUtil.showDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

				BuyCarActivity.this.asynLoad(
						BuyCarActivity.this.getCarListValuePair(),
						BuyCarActivity.this.getResources().getString(
								R.string.index_car_list), HttpConstance.CAR_LIST);

			}

			if ("com.longmap.BUY_CAR_SEARCH".equals(intent.getAction())) {
				// The ids are cleared first, so parts missing from the location string stay null.
				// For example, "a,b" sets the province to a and the city to b and leaves area_id
				// null.
				province_id = null;
				area_id = null;
				city_id = null;

				brandType = null;
				seriesType = null;

				// 地区
				String[] loction = SearchActivity.postDataList[ListConstance.SEARCH_CAR_LOCATION].split(",");
				for (int i = 0; i < loction.length; i++) {

					switch (i) {
					case 0:
						province_id = loction[0];
						break;

					case 1:
						city_id = loction[1];
						break;
					case 2:
						area_id = loction[2];
						break;
					}
				}

				// 清空值
				SearchActivity.sheng = null;
				SearchActivity.shi = null;
				SearchActivity.qu = null;

				// 车系
				String[] brand = SearchActivity.postDataList[ListConstance.SEARCH_CAR_BRAND].split(",");
				// Only the first two comma parts are used, as brand then series; a third part is
				// logged but ignored.
				for (int i = 0; i < brand.length; i++) {
					Log.i("pull", brand[i]);

					switch (i) {
					case 0:
						brandType = brand[0];
						break;
					case 1:
						seriesType = brand[1];
						break;
					}
				}

				// 价格
				switch (Integer.parseInt(SearchActivity.postDataList[ListConstance.SEARCH_PRICE])) {
				// The index must be an integer string, or parseInt throws. Index 0 clears both
				// bounds, 1 to 6 give a closed range (3 gives 5 to 10), and 7 gives only a lower
				// bound of 50. An index outside 0 to 7 keeps the previous bounds.
				case 0:
					priceStart = null;
					priceEnd = null;
					break;
				case 1:
					priceStart = "0";
					priceEnd = "3";
					break;
				case 2:
					priceStart = "3";
					priceEnd = "5";
					break;
				case 3:
					priceStart = "5";
					priceEnd = "10";
					break;
				case 4:
					priceStart = "10";
					priceEnd = "15";
					break;
				case 5:
					priceStart = "15";
					priceEnd = "20";
					break;
				case 6:
					priceStart = "20";
					priceEnd = "50";
					break;
				case 7:
					priceStart = "50";
					priceEnd = null;
					break;
				}

				// 里程
				switch (Integer.parseInt(SearchActivity.postDataList[ListConstance.SEARCH_TOTAL_MILEAGE])) {
				// Index 1 gives only an upper bound of "1", which getCarListValuePair sends as
				// end_lichen 10000.0. Index 6 gives only a lower bound of "10".
				case 0:
					lichenStart = null;
					lichenEnd = null;
					break;
				case 1:
					lichenStart = null;
					lichenEnd = "1";
					break;
				case 2:
					lichenStart = "1";
					lichenEnd = "3";
					break;
				case 3:
					lichenStart = "3";
					lichenEnd = "5";
					break;
				case 4:
					lichenStart = "5";
					lichenEnd = "8";
					break;
				case 5:
					lichenStart = "8";
					lichenEnd = "10";
					break;
				case 6:
					lichenStart = "10";
					lichenEnd = null;
					break;
				}

				// 排量
				switch (Integer.parseInt(SearchActivity.postDataList[ListConstance.SEARCH_PAILIANG])) {
				// Index 1 gives only an upper bound of "1" and index 5 only a lower bound of
				// "2.6"; the values are sent unscaled.
				case 0:
					start_output_volume = null;
					end_output_volume = null;
					break;
				case 1:
					start_output_volume = null;
					end_output_volume = "1";
					break;
				case 2:
					start_output_volume = "1";
					end_output_volume = "1.6";
					break;
				case 3:
					start_output_volume = "1.6";
					end_output_volume = "2.0";
					break;
				case 4:
					start_output_volume = "2.0";
					end_output_volume = "2.6";
					break;
				case 5:
					start_output_volume = "2.6";
					end_output_volume = null;
					break;
				}
				// The gearbox and car type entries are taken as stored, with no index mapping.
				gearshift_method = SearchActivity.postDataList[ListConstance.SEARCH_GEARBOX];
				car_type = SearchActivity.postDataList[ListConstance.SEARCH_CAR_TYPE];
				try {

					mDialogUtil = new DialogUtil(BuyCarActivity.this,
							DialogUtil.PROGRESS_DIALOG, null, BuyCarActivity.this
									.getResources().getString(
											R.string.txt_loading));
					mDialogUtil.showDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The page is reset after all filters are set, so the request built next asks for
				// page 1 under the new filters.
				pageNum = 1;
				BuyCarActivity.this.asynLoad(
						BuyCarActivity.this.getCarListValuePair(),
						BuyCarActivity.this.getResources().getString(
								R.string.index_car_list), HttpConstance.CAR_LIST);

			}

		}
	};

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			MainActivity.setMain();
			break;
		case R.id.btn_navigate_right:
			Intent BuyVehilceGuideActIntent = new Intent(BuyCarActivity.this,
					BuyVehilceGuideAct.class);
			this.startActivity(BuyVehilceGuideActIntent);
			break;

		case R.id.brand_search_btn:

			// Every filter except brand and series is cleared before the search screen opens.
			// Brand and series are replaced when the BUY_CAR_SEARCH broadcast comes back.
			ageStart = null;
			ageEnd = null;

			province_id = null;
			city_id = null;
			area_id = null;

			car_type = null;

			priceStart = null;
			priceEnd = null;

			lichenStart = null;
			lichenEnd = null;

			start_output_volume = null;
			end_output_volume = null;

			gearshift_method = null;

			Intent searchIntent = new Intent(BuyCarActivity.this,
					SearchActivity.class);
			// The search result returns through the BUY_CAR_SEARCH broadcast handled by
			// chooseChangeReceiver, not through an activity result.
			searchIntent.putExtra("search_flag", SearchActivity.BUY_CAR_SEARCH);
			startActivity(searchIntent);
			break;

		case R.id.price_search_btn:

			Intent needIntent = new Intent(BuyCarActivity.this,
					GetBuyCarAct.class);

			startActivity(needIntent);

			break;

		default:
			break;
		}

	}

	/**
	 * 异步访问服务器前的数据更新
	 */
	@Override
	public void beforeLoad() {
	}

	/**
	 * 异步向服务器发送消息并接受信息
	 */
	@Override
	public void asynLoad(List<NameValuePair> nameValuePair, String url,
			int requestCode) {
		Log.i("pull",
				"asynLoadasynLoadasynLoadasynLoadasynLoadasynLoad");
		try {
			AsynLoader loader = new AsynLoader(this, url, requestCode);
			// Without a network no request is sent and afterLoad runs the failure path at once. The
			// toast below appears only when creating or starting the loader throws.
			if (loader.hasNetWork(this)) {
				loader.execute(nameValuePair, null);
				// Each started loader is kept in loaderStack under its own id.
				this.loaderStack.put(loader.getId(), loader);
			} else {
				afterLoad(HttpConstance.NETWORK_NO_ACCESS, requestCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "网络无法连接", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 数据解析
	 */
	@Override
	public int dataParse(String tranData, int requestCode) {
		Log.i("pull", tranData);

		int buyCarCode = 0;
		// Null or empty text returns 0 and leaves sumDataCarList unchanged.
		if (tranData != null && !"".equals(tranData)) {
			switch (requestCode) {
			case HttpConstance.CAR_LIST:
				ArrayList<BuyCar> dataList = mJsonUtils
						.getBuyCarListData(tranData);
				// Page 1 replaces the list; any later page is appended to the rows already held.
				if (pageNum == 1) {
					this.sumDataCarList.clear();
				}
				sumDataCarList.addAll(dataList);
				// An empty page returns 0 rather than CAR_LIST, even though the list was cleared
				// when that page was 1.
				if (dataList.size() > 0) {
					buyCarCode = HttpConstance.CAR_LIST;
				}
				break;

			default:
				break;
			}
		}
		return buyCarCode;
	}

	@Override
	public void afterLoad(int result, int requestCode) {
		switch (result) {
		case HttpConstance.NETWORK_NO_ACCESS:
			Toast.makeText(this,
					this.getResources()
							.getString(R.string.network_can_not_connect),
					Toast.LENGTH_SHORT).show();
			break;
		case HttpConstance.NO_RETURN_DATA:
			Toast.makeText(this,
					this.getResources()
							.getString(R.string.network_can_not_connect),
					Toast.LENGTH_SHORT).show();
			break;
		case HttpConstance.LODE_DATA_ERROR:
			Toast.makeText(this,
					this.getResources()
							.getString(R.string.network_can_not_connect),
					Toast.LENGTH_SHORT).show();
			break;

		case HttpConstance.REPEATFAVORITE:
			Toast.makeText(this,
					this.getResources()
							.getString(R.string.network_can_not_connect),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

		// A result of 0 leaves loadComplete false, so the scroll listener asks for no further page
		// until a nonzero result arrives.
		if (result != 0) {
			loadComplete = true;
		}
		// 加载数据
		switch (requestCode) {
		case HttpConstance.CAR_LIST:
			// The adapter receives the same list object that dataParse fills, so
			// notifyDataSetChanged is enough to show appended pages.
			mBuyCarAdapter.setData(sumDataCarList);
			if (pageNum == 1) {
				// Setting the adapter again for page 1 redraws the list from its first row.
				mListView.setAdapter(mBuyCarAdapter);
				mBuyCarAdapter.notifyDataSetChanged();
			} else {
				mBuyCarAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
		// A page that failed to load is asked for again by the next scroll.
		if (result >= HttpConstance.NETWORK_NO_ACCESS && result <= HttpConstance.REPEATFAVORITE && pageNum > 1) {
			// Page 1 is never decremented, so after a failed first page pageNum stays at 1.
			pageNum = pageNum - 1;
		}
		// 消除对话框和下拉刷新组件
		this.mProgressBar.setVisibility(View.GONE);
		this.mPullToRefreshListView.onRefreshComplete();
		if (mDialogUtil != null) {
			mDialogUtil.dismissDialog();
		}

		// The empty-result text is shown whenever no rows are held, including after a failed first
		// page.
		if (sumDataCarList.size() == 0) {
			null_info.setVisibility(View.VISIBLE);
		} else {
			null_info.setVisibility(View.GONE);
		}

	}

	/**
	 * 异步访问服务器数据异常处理
	 */
	@Override
	public void onLoadError(int errorCode) {
	}

	// 车龄和地区查询条件
	private String ageStart;
	private String ageEnd;

	private String province_id;
	private String city_id;
	private String area_id;

	/**
	 * Builds a new list on each call from the current page and filter fields, so a request
	 * reflects the state at the moment it is made.
	 */
	private ArrayList<NameValuePair> getCarListValuePair() {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();// 注意传入数据种类的限制
		// 分页索引
		parameters.add(new BasicNameValuePair("pageIndex", new Integer(pageNum)
				.toString()));
		// 价格起始和结束
		if (priceStart != null) {
			parameters.add(new BasicNameValuePair("start_price", priceStart));
		}
		if (priceEnd != null) {
			parameters.add(new BasicNameValuePair("end_price", priceEnd));
		}

		if (this.brandType != null) {
			parameters.add(new BasicNameValuePair("brand_id", this.brandType));
		}

		if (this.seriesType != null) {
			parameters.add(new BasicNameValuePair("brand_series_id",
					this.seriesType));
		}

		// The stored coordinates are divided by 1e6, so a latitude of 31230000 is sent as "31.23".
		BasicNameValuePair lat = new BasicNameValuePair("lat", new Double(
				LocationContance.latitude / 1e6).toString());
		BasicNameValuePair lon = new BasicNameValuePair("lng", new Double(
				LocationContance.longitude / 1e6).toString());
		parameters.add(lat);
		parameters.add(lon);
		// province_id

		parameters.add(new BasicNameValuePair("province_id", province_id));

		// province_id above, these two ids, and gearshift_method below are added even when null,
		// unlike the optional pairs around them.
		parameters.add(new BasicNameValuePair("city_id", city_id));
		parameters.add(new BasicNameValuePair("area_id", area_id));

		if (ageStart != null) {
			parameters.add(new BasicNameValuePair("ageStart", ageStart));
		}
		if (ageEnd != null) {
			parameters.add(new BasicNameValuePair("ageEnd", ageEnd));
		}

		try {
			if (lichenStart != null) {

				// "3" becomes 3.0 × 10000 and is sent as "30000.0". A non-numeric start value
				// throws, and because both values sit in one try, the end value is then skipped as
				// well.
				Float lcs = Float.valueOf(lichenStart);
				parameters.add(new BasicNameValuePair("start_lichen", ""
						+ lcs * 10000));
			}
			if (lichenEnd != null) {
				Float lce = Float.valueOf(lichenEnd);
				parameters.add(new BasicNameValuePair("end_lichen", ""
						+ lce * 10000));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (start_output_volume != null) {
			parameters.add(new BasicNameValuePair("start_output_volume",
					start_output_volume));
		}
		if (end_output_volume != null) {
			parameters.add(new BasicNameValuePair("end_output_volume",
					end_output_volume));
		}

		if (car_type != null) {
			parameters.add(new BasicNameValuePair("car_type", car_type));
		}

		parameters.add(new BasicNameValuePair("gearshift_method",
				gearshift_method));

		// The pageIndex pair always comes first, followed by the filters in the order they were
		// checked.
		return parameters;
	}
}
