/*
 * Shows a car-management screen with three swipeable tabs of car listings. All three tabs load
 * from the same list URL but send different open and trade_status values, and each tab has its own
 * page counter, price range and brand filter. Requests go through asynLoad to an AsynLoader;
 * dataParse merges the JSON page into the tab's list, and afterLoad refreshes the adapter, hides
 * the progress bar and reopens paging. The brand broadcast and the price dialog change the active
 * tab's filter, reset its page to 1 and reload it. On tabs 1 and 2 a row tap opens a popup that
 * can show details or flip the car's open state, after which afterLoad moves the row to the other
 * tab.
 */
package com.torletia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.CarInfoMagAdapter;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.BrandConstance;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.modle.CheYuanKu;
import com.zaldalix.util.DialogUtil;
import com.zaldalix.util.SharedPrefrenceDataUtils;
import com.zaldalix.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.JsonUtils;
import com.torletia.view.MyPagerView;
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
 * Implements the IAsynActivity callbacks (beforeLoad, asynLoad, dataParse, afterLoad, onLoadError)
 * for the AsynLoader built in asynLoad. Tab index 0, 1, 2 is used throughout as the index into
 * page counters, lists, adapters, progress bars and loadComplete.
 */
public class CarInfoMagActivity extends Activity implements IAsynActivity, View.OnClickListener {
	
	public static final String TAG = "CarInfoMagActivity";
	private JsonUtils mJsonUtils;
	/**
	 * One per tab, in tab order 0, 1, 2; the same holds for the listView, adapter and list fields
	 * below.
	 */
	private PullToRefreshListView refreshList, refreshList2, refreshList3;
	private ListView listView1, listView2, listView3;
	private CarInfoMagAdapter adapter, adapter2, adapter3;
	
	/**
	 * Hold the same views as showProgress1..3, found by the same progressBar id in each tab's
	 * layout.
	 */
	private View progress, progress2, progress3;
	/**
	 * Set by pageHasChanged when the first request for tab 1 or 2 starts. afterLoad also checks
	 * them before inserting a moved row into that tab's list.
	 */
	private boolean view2HasData = false;
	private boolean view3HasData = false;
	/**
	 * Rows of each tab in display order. dataParse clears a list on page 1 and appends later
	 * pages, and the click handlers index into these lists by row position.
	 */
	List<CheYuanKu> dataList, dataList2, dataList3;
	/**
	 * Page number sent as pageIndex for each tab. It is reset to 1 on pull-to-refresh, price
	 * choice and brand choice, and raised by the scroll listener.
	 */
	private int page1 = 1;
	private int page2 = 1;
	private int page3 = 1;
	private View showProgress1, showProgress2, showProgress3;
	/**
	 * Started loaders keyed by AsynLoader id; asynLoad adds each loader it runs.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	/**
	 * Row and tab of the pending up/down request, written by the confirm button and read by
	 * afterLoad to move that row.
	 */
	private int positon;
	private int type;
	/**
	 * Per-tab brand filter: yichengjiao for tab 0, yishangjia for tab 1, yixiajia for tab 2. The
	 * fields are static, so onDestroy clears them. brandType and seriesType are sent as brand_id
	 * and brand_series_id; brandName is only shown in the search bar.
	 */
	public static String yichengjiao_brandType, yichengjiao_seriesType,
			yichengjiao_brandName, yishangjia_brandType, yishangjia_seriesType,
			yishangjia_brandName, yixiajia_brandType, yixiajia_seriesType,
			yixiajia_brandName;

	/**
	 * Per-tab price bounds as strings, set from the price dialog's choice. A null bound leaves its
	 * parameter out of the request.
	 */
	private String yishangjia_priceStart, yishangjia_priceEnd,
			yixiajia_priceStart, yixiajia_priceEnd, yichengjiao_priceStart,
			yichengjiao_priceEnd;
	/**
	 * Tab whose filter the search bar shows and edits. The price dialog and the brand receiver
	 * both act on this tab.
	 */
	private int currentPage = 0;
	/**
	 * When set, element 2 of each array is the initial text of the matching search label in
	 * initViews.
	 */
	private String[] brand_search_array;
	private String[] price_search_array;
	public static RelativeLayout brand_search_btn;
	private RelativeLayout price_search_btn;
	private TextView price_search_tv;
	public static TextView brand_search_tv;
	/**
	 * Static reference to the running instance, set in onCreate.
	 */
	public static Activity carInfoActivity = null;
	/**
	 * Also serves as the flag that the brand receiver is registered; see onStart.
	 */
	private IntentFilter chooseBrandIntentFilter;
	private Button btn_navigate_left;
	private Button btn_navigate_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   // Must come before setContentView, because Android rejects window features requested
		   // after the content is set.
		   requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.carinfomag);
		
		carInfoActivity = this;
		
		// Falls back to the stored login id when no userId extra is passed. This value is only
		// handed on to CarInfoEditActivity.
		userId = getIntent().getStringExtra("userId");
		userId=userId==null?SharedPrefrenceDataUtils.getLoadUserId(getApplicationContext()):userId;
		// Loaders are recorded here from the first request on; the setData call below is that
		// first request.
		loaderStack = new HashMap<Integer, AsynLoader>();
		
		mJsonUtils=new JsonUtils();
		// One flag per tab, all false at first, so the scroll listener pages only after afterLoad
		// has finished a load for that tab.
		loadComplete = new boolean[3];
		initViews();
		// Only tab 0 loads at start; tabs 1 and 2 load the first time their page is shown.
		setData(0, false, 1, false);
		// Must follow initViews, because listView1..3 are assigned there.
		initPop(listView1, 0);
		initPop(listView2, 1);
		initPop(listView3, 2);

	}

	/* 下拉刷新的布尔值 */
	private boolean canChangePage1, canChangePage2, canChangePage3;
	private boolean[] loadComplete;

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		try {
			// Registered on the first start only and unregistered in onDestroy, so a restart
			// doesn't hear each brand choice twice.
			if (chooseBrandIntentFilter == null) {
				chooseBrandIntentFilter = new IntentFilter(
								"CAR_INFO_MAG_BRAND_CHOOSE");
				registerReceiver(chooseBrandReceiver, chooseBrandIntentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "e.getmessage=" + e.getMessage());
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Builds three tab pages from the same layout, then wires pull-to-refresh, lazy tab loading,
	 * the header buttons, the adapters and the search bar.
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// 加载车源库卡片的视图
		View view1 = inflater.inflate(R.layout.carshelvesinfo, null);

		View view2 = inflater.inflate(R.layout.carshelvesinfo, null);

		View view3 = inflater.inflate(R.layout.carshelvesinfo, null);

		// 车辆显示的进度条GONE和显示的判断
		showProgress1 = view1.findViewById(R.id.progressBar);
		showProgress2 = view2.findViewById(R.id.progressBar);
		showProgress3 = view3.findViewById(R.id.progressBar);

		// 加载相应的ListView
		refreshList = (PullToRefreshListView) view1.findViewById(R.id.list);
		refreshList2 = (PullToRefreshListView) view2.findViewById(R.id.list);
		refreshList3 = (PullToRefreshListView) view3.findViewById(R.id.list);
		
		// 查看当前更新的listView
		refreshList.setUpdateKeyData(null, "refreshcarInfoMag1");
		refreshList2.setUpdateKeyData(null, "refreshcarInfoMag2");
		refreshList3.setUpdateKeyData(null, "refreshcarInfoMag3");

		// 上下拉加载的listener
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh(View pullToRefreshView, int scrollDirction) {
				try {
					page1 = 1;
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
					setData(0, true, 1, true);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CarInfoMagActivity.this, "操作异常，请重新操作",Toast.LENGTH_SHORT).show();
				}
				Log.i(TAG, "refreshList");
			}
		});
		refreshList2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh(View pullToRefreshView, int scrollDirction) {
				try {
					page2 = 1;
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
					setData(1, true, 1, true);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CarInfoMagActivity.this, "操作异常，请重新操作",Toast.LENGTH_SHORT).show();
				}
				Log.i(TAG, "refreshList2");
			}
		});
		refreshList3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh(View pullToRefreshView, int scrollDirction) {
				try {
					page3 = 1;
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
					setData(2, true, 1, true);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CarInfoMagActivity.this, "操作异常，请重新操作",Toast.LENGTH_SHORT).show();
				}
				Log.i(TAG, "refreshList3");
			}
		});

		listView1 = refreshList.getRefreshableView();
		listView2 = refreshList2.getRefreshableView();
		listView3 = refreshList3.getRefreshableView();

		// Must run before the btn_navigate_left listener below, because initHead is what finds
		// that button.
		this.initHead();

		// 各种布局
		MyPagerView mpv = (MyPagerView) findViewById(R.id.scrollPage);
		mpv.setNavViewRes(R.id.navLayout, R.id.cursor);

		this.doPageThing(mpv);

		mpv.addView(view1);
		mpv.addView(view2);
		mpv.addView(view3);

		// Loads tab 1 or 2 the first time it is shown. The flag is set as soon as the request
		// starts, so swiping back and forth doesn't reload the tab.
		mpv.setOnScrollComplete(new MyPagerView.ScrollComplete() {
			public void pageHasChanged(int currectPage) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				if (currectPage == 1 && !view2HasData) {
					setData(1, false, 1, true);
					view2HasData = true;
				} else if (currectPage == 2 && !view3HasData) {
					setData(2, false, 1, true);
					view3HasData = true;
				}
			}
		});
		btn_navigate_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CarInfoMagActivity.this.finish();
			}
		});
		progress = view1.findViewById(R.id.progressBar);
		progress2 = view2.findViewById(R.id.progressBar);
		progress3 = view3.findViewById(R.id.progressBar);

		// Created before onCreate calls setData, so dataParse has lists to fill when the first
		// reply arrives.
		dataList = new ArrayList<CheYuanKu>();
		dataList2 = new ArrayList<CheYuanKu>();
		dataList3 = new ArrayList<CheYuanKu>();
		adapter = new CarInfoMagAdapter(this);
		adapter2 = new CarInfoMagAdapter(this);
		adapter3 = new CarInfoMagAdapter(this);

		// The adapters start out with no data; afterLoad hands each its list after every reply.
		listView2.setAdapter(adapter2);
		listView1.setAdapter(adapter);
		listView3.setAdapter(adapter3);
		
		brand_search_btn = (RelativeLayout) findViewById(R.id.brand_search_btn);
		price_search_btn = (RelativeLayout) findViewById(R.id.price_search_btn);
		
		brand_search_tv = (TextView) findViewById(R.id.brand_search_tv);
		if(brand_search_array!=null){
			brand_search_tv.setText(brand_search_array[2]);
		}
		price_search_tv = (TextView) findViewById(R.id.price_search_tv);
		if(price_search_array!=null){
			price_search_tv.setText(price_search_array[2]);
		}
		brand_search_btn.setOnClickListener(this);
		price_search_btn.setOnClickListener(this);
		// Keeps the search bar in step with the tab the pager reports as current.
		mpv.setCurrentPageListener(new MyPagerView.CurrentPageListener() {

			@Override
			public void currentPage(int currentPage) {
				Log.i(TAG, "currentPage="+currentPage);
				changeSearchContentTV(currentPage);
			}
		});
	}
	
	/**
	 * Records the tab and redraws the brand and price labels from that tab's filter. The price
	 * label is found by matching the stored bounds back to an index of R.array.price, the reverse
	 * of the price dialog's mapping: for example, start "5" and end "10" give index 3. A pair that
	 * matches none of the cases leaves the price label as it was.
	 */
	public void changeSearchContentTV(int currentPage){
		try {
			this.currentPage = currentPage;
			String brandName=null;
			String priceStart=null;
			String priceEnd=null;
			switch (this.currentPage) {
			case 0:
				brandName=yichengjiao_brandName;
				priceStart=yichengjiao_priceStart;
				priceEnd=yichengjiao_priceEnd;
				break;
			case 1:
				brandName=yishangjia_brandName;
				priceStart=yishangjia_priceStart;
				priceEnd=yishangjia_priceEnd;
				break;
			case 2:
				brandName=yixiajia_brandName;
				priceStart=yixiajia_priceStart;
				priceEnd=yixiajia_priceEnd;
				break;
			}
			// A tab with no brand name shows the same default text the brand receiver uses.
			if(brandName==null){
				brand_search_tv.setText("不限");
			}else{
				brand_search_tv.setText(brandName);
			}
			// Both bounds null means no price filter, index 0 of the array.
			if(priceStart==null&&priceEnd==null){
				price_search_tv.setText(getResources().getStringArray(R.array.price)[0]);
			}
			else if("0".equals(priceStart)&&"3".equals(priceEnd)){
				price_search_tv.setText(getResources().getStringArray(R.array.price)[1]);
			}
			else if("3".equals(priceStart)&&"5".equals(priceEnd)){
				price_search_tv.setText(getResources().getStringArray(R.array.price)[2]);
			}
			else if("5".equals(priceStart)&&"10".equals(priceEnd)){
				price_search_tv.setText(getResources().getStringArray(R.array.price)[3]);
			}
			else if("10".equals(priceStart)&&"15".equals(priceEnd)){
				price_search_tv.setText(getResources().getStringArray(R.array.price)[4]);
			}
			else if("15".equals(priceStart)&&"20".equals(priceEnd)){
				price_search_tv.setText(getResources().getStringArray(R.array.price)[5]);
			}
			else if("20".equals(priceStart)&&"50".equals(priceEnd)){
				price_search_tv.setText(getResources().getStringArray(R.array.price)[6]);
			}
			else if("50".equals(priceStart)&&priceEnd==null){
				price_search_tv.setText(getResources().getStringArray(R.array.price)[7]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.brand_search_btn:
			// Records in a shared static which screen is asking for a brand.
			BrandConstance.ACTIVITY=BrandConstance.CAR_INFO_MAG_ACTIVITY;
			intent = new Intent(CarInfoMagActivity.this,
					BrandActivity.class);
			intent.putExtra("search_brand", true);
			startActivity(intent);
			break;
		case R.id.price_search_btn:
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(
					CarInfoMagActivity.this);
			mBuilder.setTitle(getResources().getString(R.string.txt_price_search));
			// which is the chosen index into R.array.price. The nested switches map it onto the
			// current tab's bounds: 0 clears both, 1 to 6 set a closed range (for example, 3 gives
			// "5" to "10"), and 7 sets only the start.
			mBuilder.setItems(getResources().getStringArray(R.array.price), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					price_search_tv.setText(getResources().getStringArray(R.array.price)[which]);
					switch (currentPage) {
					case 0:
						switch (which) {
						case 0:
							yichengjiao_priceStart=null;
							yichengjiao_priceEnd=null;
							break;
						case 1:
							yichengjiao_priceStart="0";
							yichengjiao_priceEnd="3";
							break;
						case 2:
							yichengjiao_priceStart="3";
							yichengjiao_priceEnd="5";
							break;
						case 3:
							yichengjiao_priceStart="5";
							yichengjiao_priceEnd="10";
							break;
						case 4:
							yichengjiao_priceStart="10";
							yichengjiao_priceEnd="15";
							break;
						case 5:
							yichengjiao_priceStart="15";
							yichengjiao_priceEnd="20";
							break;
						case 6:
							yichengjiao_priceStart="20";
							yichengjiao_priceEnd="50";
							break;
						case 7:
							// Option 7 has no upper bound, so getCheYuanKu*ValuePair sends no
							// end_price.
							yichengjiao_priceStart="50";
							yichengjiao_priceEnd=null;
							break;
						}
						break;
					case 1:
						switch (which) {
						case 0:
							yishangjia_priceStart=null;
							yishangjia_priceEnd=null;
							break;
						case 1:
							yishangjia_priceStart="0";
							yishangjia_priceEnd="3";
							break;
						case 2:
							yishangjia_priceStart="3";
							yishangjia_priceEnd="5";
							break;
						case 3:
							yishangjia_priceStart="5";
							yishangjia_priceEnd="10";
							break;
						case 4:
							yishangjia_priceStart="10";
							yishangjia_priceEnd="15";
							break;
						case 5:
							yishangjia_priceStart="15";
							yishangjia_priceEnd="20";
							break;
						case 6:
							yishangjia_priceStart="20";
							yishangjia_priceEnd="50";
							break;
						case 7:
							yishangjia_priceStart="50";
							yishangjia_priceEnd=null;
							break;
						}
						break;
					case 2:
						switch (which) {
						case 0:
							yixiajia_priceStart=null;
							yixiajia_priceEnd=null;
							break;
						case 1:
							yixiajia_priceStart="0";
							yixiajia_priceEnd="3";
							break;
						case 2:
							yixiajia_priceStart="3";
							yixiajia_priceEnd="5";
							break;
						case 3:
							yixiajia_priceStart="5";
							yixiajia_priceEnd="10";
							break;
						case 4:
							yixiajia_priceStart="10";
							yixiajia_priceEnd="15";
							break;
						case 5:
							yixiajia_priceStart="15";
							yixiajia_priceEnd="20";
							break;
						case 6:
							yixiajia_priceStart="20";
							yixiajia_priceEnd="50";
							break;
						case 7:
							yixiajia_priceStart="50";
							yixiajia_priceEnd=null;
							break;
						}
						break;
					}
					// The tab's page is reset to 1 before the parameters are built, because
					// getCheYuanKu*ValuePair reads the page field. dataParse then replaces the old
					// rows with the filtered first page.
					switch (currentPage) {
					case 0:
						try {
							page1 = 1;
							showProgress1.setVisibility(View.VISIBLE);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						asynLoad(getCheYuanKu1ValuePair(), getResources()
								.getString(R.string.get_manager_car_list), HttpConstance.CHENG_JIAO);
						break;
					case 1:
						try {
							page2 = 1;
							showProgress2.setVisibility(View.VISIBLE);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						asynLoad(getCheYuanKu2ValuePair(), getResources().getString(R.string.get_manager_car_list),HttpConstance.YI_SHANG_JIA);
						break;
					case 2:
						try {
							page3 = 1;
							showProgress3.setVisibility(View.VISIBLE);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						asynLoad(getCheYuanKu3ValuePair(), getResources()
								.getString(R.string.get_manager_car_list), HttpConstance.WEI_SHANG_JIA);
						break;
					}
				}}
			);
			mBuilder.create();
			mBuilder.show();
			break;
		}
	}

	/**
	 * Sets the title bar. The right button opens CarInfoEditActivity with the userId resolved in
	 * onCreate and "carinfoMag" as its from extra.
	 */
	private void initHead() {
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.carInfoMag));
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setText(getResources().getString(R.string.txt_publish_title));
		btn_navigate_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarInfoMagActivity.this,
						CarInfoEditActivity.class);
				intent.putExtra("from", "carinfoMag");
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Starts the list request for tab dataType using that tab's current page field and filters.
	 * Callers that want another page must change page1..3 before calling. A dataType outside 0 to
	 * 2 sends nothing, and any exception only shows a toast.
	 */
	private void setData(int dataType, boolean dofresh, int pageIndex,
			boolean clearOldData) {
		// 查询车辆库存源
		Log.i(TAG, "dataType=" + dataType);
		switch (dataType) {
		case 0:
			try {
				asynLoad(getCheYuanKu1ValuePair(), getResources().getString(R.string.get_manager_car_list),HttpConstance.CHENG_JIAO);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CarInfoMagActivity.this, "操作异常，请重新操作",Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			try {
				asynLoad(getCheYuanKu2ValuePair(), getResources().getString(R.string.get_manager_car_list),HttpConstance.YI_SHANG_JIA);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CarInfoMagActivity.this, "操作异常，请重新操作",Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			try {
				asynLoad(getCheYuanKu3ValuePair(), getResources().getString(R.string.get_manager_car_list),HttpConstance.WEI_SHANG_JIA);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CarInfoMagActivity.this, "操作异常，请重新操作",Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 车辆库存源请求参数
	 */
	private ArrayList<NameValuePair> getCheYuanKu1ValuePair() {
		// Tab 0 sends open -1 with trade_status 1; tab 1 sends open 1 and tab 2 sends open 0, both
		// with trade_status 0. Each optional filter is added only when it is non-null, so a
		// cleared filter is left out of the request rather than sent empty.
		ArrayList<NameValuePair> mValuePairs = new ArrayList<NameValuePair>();

		// manager_id comes from MainActivity's shared preferences, not from userId, and is null
		// when no user_id is stored.
		NameValuePair user_id = new BasicNameValuePair("manager_id",
				MainActivity.mSharedPreferences.getString("user_id", null));
		NameValuePair open = new BasicNameValuePair("open", "-1");
		NameValuePair trade_status = new BasicNameValuePair("trade_status", "1");
		// The page is sent as a decimal string; for example, page1 = 2 sends pageIndex "2".
		mValuePairs.add(new BasicNameValuePair("pageIndex", (new Integer(page1))
				.toString()));
		mValuePairs.add(user_id);
		mValuePairs.add(open);
		mValuePairs.add(trade_status);
		if(yichengjiao_priceStart!=null){
			mValuePairs.add(new BasicNameValuePair("start_price", yichengjiao_priceStart));
		}
		if(yichengjiao_priceEnd!=null){
			mValuePairs.add(new BasicNameValuePair("end_price", yichengjiao_priceEnd));
		}
		if (yichengjiao_brandType != null) {
			mValuePairs.add(new BasicNameValuePair("brand_id",
					yichengjiao_brandType));
		}
		if (yichengjiao_seriesType != null) {
			mValuePairs.add(new BasicNameValuePair("brand_series_id",
					yichengjiao_seriesType));
		}
		return mValuePairs;
	}

	/**
	 * Same shape as tab 0's builder, but with open 1, trade_status 0 and tab 1's filter fields.
	 */
	private ArrayList<NameValuePair> getCheYuanKu2ValuePair() {
		ArrayList<NameValuePair> mValuePairs = new ArrayList<NameValuePair>();
		NameValuePair user_id = new BasicNameValuePair("manager_id",
				MainActivity.mSharedPreferences.getString("user_id", null));
		NameValuePair open = new BasicNameValuePair("open", "1");
		NameValuePair trade_status = new BasicNameValuePair("trade_status", "0");
		mValuePairs.add(new BasicNameValuePair("pageIndex", (new Integer(page2))
				.toString()));
		mValuePairs.add(user_id);
		mValuePairs.add(open);
		mValuePairs.add(trade_status);
		if(yishangjia_priceStart!=null){
			mValuePairs.add(new BasicNameValuePair("start_price", yishangjia_priceStart));
		}
		if(yishangjia_priceEnd!=null){
			mValuePairs.add(new BasicNameValuePair("end_price", yishangjia_priceEnd));
		}
		if (yishangjia_brandType != null) {
			mValuePairs.add(new BasicNameValuePair("brand_id",
					yishangjia_brandType));
		}
		if (yishangjia_seriesType != null) {
			mValuePairs.add(new BasicNameValuePair("brand_series_id",
					yishangjia_seriesType));
		}
		return mValuePairs;
	}

	/**
	 * Same shape again, with open 0, trade_status 0 and tab 2's filter fields.
	 */
	private ArrayList<NameValuePair> getCheYuanKu3ValuePair() {
		ArrayList<NameValuePair> mValuePairs = new ArrayList<NameValuePair>();
		NameValuePair user_id = new BasicNameValuePair("manager_id",
				MainActivity.mSharedPreferences.getString("user_id", null));
		NameValuePair open = new BasicNameValuePair("open", "0");
		NameValuePair trade_status = new BasicNameValuePair("trade_status", "0");
		mValuePairs.add(new BasicNameValuePair("pageIndex", (new Integer(page3))
				.toString()));
		mValuePairs.add(user_id);
		mValuePairs.add(open);
		mValuePairs.add(trade_status);
		if(yixiajia_priceStart!=null){
			mValuePairs.add(new BasicNameValuePair("start_price", yixiajia_priceStart));
		}
		if(yixiajia_priceEnd!=null){
			mValuePairs.add(new BasicNameValuePair("end_price", yixiajia_priceEnd));
		}
		if (yixiajia_brandType != null) {
			mValuePairs.add(new BasicNameValuePair("brand_id",
					yixiajia_brandType));
		}
		if (yixiajia_seriesType != null) {
			mValuePairs.add(new BasicNameValuePair("brand_series_id",
					yixiajia_seriesType));
		}
		return mValuePairs;
	}

	/**
	 * Parameters for the up/down request. The confirm button passes open "0" from tab 1 and "1"
	 * from tab 2.
	 */
	private ArrayList<NameValuePair> getCarOpenValuePair(String car_id,
			String car_open) {
		ArrayList<NameValuePair> mValuePairs = new ArrayList<NameValuePair>();

		NameValuePair mCar_id = new BasicNameValuePair("car_id", car_id);
		NameValuePair mOpen = new BasicNameValuePair("open", car_open);
		mValuePairs.add(mCar_id);
		mValuePairs.add(mOpen);
		return mValuePairs;
	}

	/**
	 * The nav labels text1..3 jump the pager to tab 0..2 and redraw the search bar for that tab in
	 * the same tap.
	 */
	private void doPageThing(final MyPagerView mpv) {
		this.findViewById(R.id.text1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpv.setCurrectPage(0);
				changeSearchContentTV(0);
			}
		});
		this.findViewById(R.id.text2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpv.setCurrectPage(1);
				changeSearchContentTV(1);
			}
		});
		this.findViewById(R.id.text3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpv.setCurrectPage(2);
				changeSearchContentTV(2);
			}
		});

	}

	/**
	 * The one popup shown for a row. It is dismissed on refresh, page change, stop, the back key
	 * and an up/down reply.
	 */
	private PopupWindow pop;
	/**
	 * Updated by the scroll listener of tabs 1 and 2 and read by their row click to decide where
	 * the popup goes.
	 */
	private int firstVisibleItem;

	private int visibleItemCount;

	/**
	 * result_code of the last up/down reply, set in dataParse and checked in afterLoad.
	 */
	private String code;

	private TextView title;

	@Override
	protected void onStop() {
		super.onStop();
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(chooseBrandReceiver);
			yichengjiao_brandType = null;
			yichengjiao_seriesType = null;
			yichengjiao_brandName = null;
			yichengjiao_priceStart = null;
			yichengjiao_priceEnd = null;
			yishangjia_brandType = null;
			yishangjia_seriesType = null;
			yishangjia_brandName = null;
			yishangjia_priceStart = null;
			yishangjia_priceEnd = null;
			yixiajia_brandType = null;
			yixiajia_seriesType = null;
			yixiajia_brandName = null;
			yixiajia_priceStart = null;
			yixiajia_priceEnd = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tab 0 rows open ChengJiaoCarResourcesInfoActivity directly. Tabs 1 and 2 get a popup menu
	 * per row and a scroll listener that loads the next page. type is the tab index and picks the
	 * list, the page counter and the loadComplete slot.
	 */
	private void initPop(ListView listView, final int type) {
		Log.i(TAG, "--------type=" + type);
		Log.i(TAG, "--------listView=" + listView.getId());
		if (type == 0) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int positon, long id) {
					Intent carResourcesCarResources = new Intent(
							CarInfoMagActivity.this,
							ChengJiaoCarResourcesInfoActivity.class);
					carResourcesCarResources.putExtra("car_id",
							dataList.get(positon).getId());
					carResourcesCarResources.putExtra("tag",
							"CarInfoMagActivity");
					startActivity(carResourcesCarResources);
				}
			});
		} else {
			Log.i(TAG, "--------else type=" + type);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// The popup view is inflated once per listener and reused for every row of the
				// tab. Each click rebinds its handlers and margins for the tapped row.
				View popDel, popCheck, popDeal, popProgress, popProgress1;
				View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.carinfo_pop_view, null);
				View item;
				int locY;

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						final int position, long id) {
					// A tap while the popup is up only closes it; the next tap opens it for the
					// tapped row.
					if (pop != null && pop.isShowing()) {
						if (pop != null && pop.isShowing()) {
							pop.dismiss();
						}
					} else {
						item = itemView.findViewById(R.id.itemLay);
						popDel = view.findViewById(R.id.delLay);
						popCheck = view.findViewById(R.id.popCheck);
						popDeal = view.findViewById(R.id.sxjiaLay);
						// 靠近底部的条目把弹窗显示在上方
						if (position == 0 || position == 1
								|| visibleItemCount
										- (position - firstVisibleItem) >= 3) {
							// Reached for position 0 or 1, or when at least 3 visible rows start
							// at the tapped one. For example, firstVisibleItem 4, visibleItemCount
							// 8 and position 9 give 8 - (9 - 4) = 3, so this branch is taken.
							view.setBackgroundResource(R.drawable.tcyoubx);
							locY = item.getBottom() - itemView.getHeight();
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) popDel
									.getLayoutParams();
							// Each action gets top margin 7 and bottom margin 0 here, against top
							// 0 and bottom 3 in the other branch. lp's left margin is reused for
							// all three actions.
							lp.setMargins(lp.leftMargin, 7, lp.rightMargin, 0);
							popDel.setLayoutParams(lp);
							LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) popCheck
									.getLayoutParams();
							lp1.setMargins(lp.leftMargin, 7, lp1.rightMargin, 0);
							popCheck.setLayoutParams(lp1);
							LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) popDeal
									.getLayoutParams();
							lp2.setMargins(lp.leftMargin, 7, lp2.rightMargin, 0);
							popDeal.setLayoutParams(lp2);
						} else {
							// Near-bottom rows use the other background, and locY also subtracts
							// that background's minimum height.
							view.setBackgroundResource(R.drawable.tcyoubs);
							locY = item.getTop() - itemView.getHeight()
									- view.getBackground().getMinimumHeight();
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) popDel
									.getLayoutParams();
							lp.setMargins(lp.leftMargin, 0, lp.rightMargin, 3);
							popDel.setLayoutParams(lp);
							LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) popCheck
									.getLayoutParams();
							lp1.setMargins(lp.leftMargin, 0, lp1.rightMargin, 3);
							popCheck.setLayoutParams(lp1);
							LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) popDeal
									.getLayoutParams();
							lp2.setMargins(lp.leftMargin, 0, lp2.rightMargin, 3);
							popDeal.setLayoutParams(lp2);
						}
						// Copied into a final local for the inner listeners. It shadows the
						// positon field, which only the confirm button writes.
						final int positon = position;
						popCheck.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent carResourcesCarResources = new Intent(
										CarInfoMagActivity.this,
										CarResourcesInfoActivity.class);
								carResourcesCarResources
										.putExtra(
												"car_id",
												(type == 0 ? dataList
														: type == 1 ? dataList2
																: dataList3)
														.get(positon).getId());
								carResourcesCarResources.putExtra("tag",
										"CarInfoMagActivity");
								startActivity(carResourcesCarResources);
							}
						});
						// 上架或下架
						view.findViewById(R.id.shangjiaPic)
								.setBackgroundResource(
										type == 0 || type == 2 ? R.drawable.shangjia
												: R.drawable.xiajia);
						((TextView) view.findViewById(R.id.shangjiaTxt))
								.setText(type == 0 || type == 2 ? R.string.car_sj
										: R.string.car_xj);
						// 交易
						popDeal.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only one confirmation dialog is kept. afterLoad dismisses it
								// when the SHANG_XIA_JIA response arrives.
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								// The message joins sureDeal, car_sj or car_xj, deal and a
								// question mark.
								dialog = new AlertDialog.Builder(
										CarInfoMagActivity.this)
										.setTitle(R.string.txt_tile_warning)
										.setMessage(
												new StringBuilder(
														getResources()
																.getString(R.string.sureDeal))
														.append(type == 0
																|| type == 2 ? getResources()
																.getString(R.string.car_sj)
																: getResources()
																		.getString(
																				R.string.car_xj))
														.append(getResources()
																.getString(R.string.deal))
														.append("?")
														.toString())
										.setPositiveButton(R.string.yes,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// This progress dialog stays up until afterLoad
														// handles the SHANG_XIA_JIA reply.
														mDialogUtil = new DialogUtil(
																CarInfoMagActivity.this,
																DialogUtil.PROGRESS_DIALOG,
																null,
																"正在执行操作，请稍后...");
														mDialogUtil
																.showDialog();
														// Saved on the activity so afterLoad can tell which
														// row and tab the SHANG_XIA_JIA response belongs to. Only one
														// up/down request is tracked at a time.
														CarInfoMagActivity.this.positon = positon;
														CarInfoMagActivity.this.type = type;
														// Tab 1 sends open "0", the value tab 2's query
														// lists, and tab 2 sends "1", the value tab 1's
														// query lists. No request is sent from here for type
														// 0.
														if (type == 1) {
															asynLoad(
																			getCarOpenValuePair(
																							dataList2
																									.get(position)
																									.getId(),
																							"0"),
																			getResources()
																							.getString(
																											R.string.edit_car_up_down_url),
																			HttpConstance.SHANG_XIA_JIA);
														}
														if (type == 2) {
															asynLoad(
																			getCarOpenValuePair(
																							dataList3
																									.get(position)
																									.getId(),
																							"1"),
																			getResources()
																							.getString(
																											R.string.edit_car_up_down_url),
																			HttpConstance.SHANG_XIA_JIA);
														}
													}
												})
										.setNegativeButton(
												R.string.no,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
							}
						});
						// 详情
						popDel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent carResourcesCarResources = new Intent(
										CarInfoMagActivity.this,
										ChengJiaoCarResourcesInfoActivity.class);
								carResourcesCarResources
										.putExtra(
												"car_id",
												(type == 0 ? dataList
														: type == 1 ? dataList2
																: dataList3)
														.get(positon).getId());
								startActivity(carResourcesCarResources);
							}
						});
						// The returned window is kept in pop, so later taps and lifecycle calls
						// can dismiss it.
						pop = ViewUtil.showPop(itemView, view, 0, locY);
					}
				}
			});

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					CarInfoMagActivity.this.firstVisibleItem = firstVisibleItem;
					CarInfoMagActivity.this.visibleItemCount = visibleItemCount;
					Log.i(TAG, "firstVisibleItem=" + firstVisibleItem);
					Log.i(TAG, "visibleItemCount=" + visibleItemCount);
					Log.i(TAG, "totalItemCount=" + totalItemCount);
					Log.i(TAG, "loadComplete[type]=" + loadComplete[type]);
					// Fires when the last row is visible, the list has more than one row and the
					// tab's last load has finished. For example, first 10, visible 6 and total 16
					// give 10 + 6 = 16.
					if (((firstVisibleItem + visibleItemCount) == totalItemCount)
							&& (totalItemCount > 1) && loadComplete[type]) { // 满足下拉条件
						// 异步拉取数据
						if ((totalItemCount > visibleItemCount)) {
							Log.i("pull", "typetype  " + type);
							// Cleared before the request so that repeated onScroll calls while the
							// last row stays visible don't send the same page again. afterLoad
							// sets it back to true after a page with rows.
							loadComplete[type] = false;
							if (type == 0) {
								page1++;
							}
							if (type == 1) {
								page2++;
							}
							if (type == 2) {
								page3++;
							}
							
							
							// setData reads the page field just incremented, so the new page
							// number goes into the request.
							setData(type,
									false,
									type == 0 ? page1 : type == 1 ? page2
											: page3, false);
						}
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void beforeLoad() {
		
	}

	@Override
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {
		try {
			// A new loader is made for every call, carrying the url and the requestCode that later
			// picks the tab in dataParse and afterLoad.
			AsynLoader loader = new AsynLoader(this, url, requestCode);
			// Without a network, the loader is neither run nor kept in loaderStack, and afterLoad
			// runs at once with NETWORK_NO_ACCESS.
			if (loader.hasNetWork(this)) {
				loader.execute(params, null);
				loaderStack.put(loader.getId(), loader);
			} else {
				afterLoad(HttpConstance.NETWORK_NO_ACCESS, requestCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "requestCode=" + requestCode);
	}
	
	@Override
	public int dataParse(String data, int requestCode) {
		// Request codes are per tab but not in tab order: CHENG_JIAO is tab 0, YI_SHANG_JIA is tab 1
		// and WEI_SHANG_JIA is tab 2. setData, the price dialog, the brand receiver and afterLoad all
		// use this same pairing, so they must change together.
		switch (requestCode) {
		case HttpConstance.CHENG_JIAO:// 车辆库存源JSon解析
			// Only tab 0's parsing is wrapped in a try. A failure there shows a toast and returns
			// 0, while for tabs 1 and 2 the exception leaves this method.
			ArrayList<CheYuanKu> dataListTemp1 = null;
			try {
				dataListTemp1 = mJsonUtils.getCheYuanKuListData(data);
				// Page 1 rebuilds the tab's list and later pages append to it. The method returns
				// -1 when the page brought no rows.
				if (page1 == 1) {
					dataList.clear();
				}
				dataList.addAll(dataListTemp1);
				// The clear above has already run for page 1, so a refresh that brings no rows
				// leaves the tab empty.
				if (dataListTemp1.size() <= 0) {
					return -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CarInfoMagActivity.this, "操作异常，请重新操作",Toast.LENGTH_SHORT).show();
			}
			break;
		case HttpConstance.YI_SHANG_JIA:// 车辆库存源JSon解析
			ArrayList<CheYuanKu> dataListTemp2 = mJsonUtils.getCheYuanKuListData(data);
			if (page2 == 1) {
				dataList2.clear();
			}
			dataList2.addAll(dataListTemp2);
			if (dataListTemp2.size() <= 0) {
				return -1;
			}
			break;
		case HttpConstance.WEI_SHANG_JIA:// 车辆库存源JSon解析
			ArrayList<CheYuanKu> dataListTemp3 = mJsonUtils.getCheYuanKuListData(data);
			if (page3 == 1) {
				dataList3.clear();
			}
			dataList3.addAll(dataListTemp3);
			if (dataListTemp3.size() <= 0) {
				return -1;
			}
			break;
		case HttpConstance.SHANG_XIA_JIA:
			try {
				// A reply that fails to parse leaves code holding its previous value.
				JSONObject json = new JSONObject(data);
				code = json.getString("result_code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		return 0;
	}

	private DialogUtil mDialogUtil;
	private AlertDialog dialog;

	@Override
	public void afterLoad(int result, int requestCode) {
		switch (requestCode) {
		case HttpConstance.CHENG_JIAO:// 返回车辆库存源JSon解析
			try {
				// Tab 0 also sets its flag unconditionally further down, so after any reply that
				// doesn't throw before that point, the flag ends true.
				if (result != -1) {
					loadComplete[0] = true;
				}
				try {
					// The adapter is handed the same list object on every reply, followed by a
					// redraw.
					adapter.setData(dataList);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CarInfoMagActivity.this, "操作异常，请重新操作",Toast.LENGTH_SHORT).show();
				}
				// Hides the first-load spinner and ends the pull-to-refresh animation whether or
				// not rows arrived.
				showProgress1.setVisibility(View.GONE);
				refreshList.onRefreshComplete();
				loadComplete[0] = true;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CarInfoMagActivity.this, "操作异常，请重新操作",Toast.LENGTH_SHORT).show();
			}
			break;
		case HttpConstance.YI_SHANG_JIA:// 返回车辆库存源JSon解析
			// Paging reopens only after a page with rows: after an empty page or a failure the
			// redraw below fires onScroll again, which must not ask for yet another page.
			if (result == 0) {
				loadComplete[1] = true;
			}
			adapter2.setData(dataList2);
			adapter2.notifyDataSetChanged();
			showProgress2.setVisibility(View.GONE);
			refreshList2.onRefreshComplete();
			break;
		case HttpConstance.WEI_SHANG_JIA:// 返回车辆库存源JSon解析
			if (result == 0) {
				loadComplete[2] = true;
			}
			adapter3.setData(dataList3);
			adapter3.notifyDataSetChanged();
			showProgress3.setVisibility(View.GONE);
			refreshList3.onRefreshComplete();
			break;
		case HttpConstance.SHANG_XIA_JIA:// 上架下架操作
			try {
				// If dialog or pop is null, the exception skips the toast and the row move.
				// mDialogUtil is still dismissed below because that call sits outside the try.
				dialog.dismiss();
				pop.dismiss();
				// dataParse sets code for request SHANG_XIA_JIA, and "0" is the only value treated as
				// success. A failed request leaves the code of an earlier one, so it needs result 0.
				if (result == 0 && "0".equals(code)) {
					Toast.makeText(getApplicationContext(),
							R.string.operatorSuccess, Toast.LENGTH_SHORT)
							.show();
					// On success the row moves to the top of the tab whose query now lists it, but
					// only if that tab has been loaded, and is then removed at the saved position.
					// For example, tab 1 row 3 becomes index 0 of dataList3 and is removed from
					// dataList2.
					if (type == 0) {
						if (view2HasData) {
							dataList2.add(0, dataList.get(positon));
							adapter2.notifyDataSetChanged();
						}
						dataList.remove(positon);
						adapter.notifyDataSetChanged();
					} else if (type == 1) {
						if (view3HasData) {
							dataList3.add(0, dataList2.get(positon));
							adapter3.notifyDataSetChanged();
						}
						dataList2.remove(positon);
						adapter2.notifyDataSetChanged();
					} else if (type == 2) {
						if (view2HasData) {
							dataList2.add(0, dataList3.get(positon));
							adapter2.notifyDataSetChanged();
						}
						dataList3.remove(positon);
						adapter3.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.netResLinkdeFail, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDialogUtil.dismissDialog();
			break;
		}
	}

	@Override
	public void onLoadError(int errorCode) {

	}

	private String userId;
	
	/**
	 * Applies the brand choice held in BrandConstance to the current tab. It clears that tab's
	 * brand fields and resets its page to 1, sets the brand id, series id and label from
	 * mBrandInfo and mSeriesTypeInfo when present, then reloads page 1.
	 */
	private BroadcastReceiver chooseBrandReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "intent.getAction()=" + intent.getAction());
			if ("CAR_INFO_MAG_BRAND_CHOOSE".equals(intent.getAction())) {
				if (currentPage == 0) {
					yichengjiao_brandType = null;
					yichengjiao_seriesType = null;
					yichengjiao_brandName = null;
					page1 = 1;
					try {
						showProgress1.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (currentPage == 1) {
					yishangjia_brandType = null;
					yishangjia_seriesType = null;
					yishangjia_brandName = null;
					page2 = 1;
					try {
						showProgress2.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (currentPage == 2) {
					yixiajia_brandType = null;
					yixiajia_seriesType = null;
					yixiajia_brandName = null;
					page3 = 1;
					try {
						showProgress3.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 车源库搜索
				StringBuffer sb = new StringBuffer();
				// No brand info means no brand_id and the default label. A series can still be set
				// below without a brand.
				if (BrandConstance.mBrandInfo == null) {
					brand_search_tv.setText("不限");
				} else {
					if (currentPage == 0) {
						yichengjiao_brandType = BrandConstance.mBrandInfo.getBrandId();
					} else if (currentPage == 1) {
						yishangjia_brandType = BrandConstance.mBrandInfo.getBrandId();
					} else if (currentPage == 2) {
						yixiajia_brandType = BrandConstance.mBrandInfo.getBrandId();
					}
					// The label is the brand name followed directly by the series name, with no
					// separator.
					sb.append(BrandConstance.mBrandInfo.getBrandName());
				}
				if (BrandConstance.mSeriesTypeInfo != null) {
					if (currentPage == 0) {
						yichengjiao_seriesType = BrandConstance.mSeriesTypeInfo.getSeries_id();
					} else if (currentPage == 1) {
						yishangjia_seriesType = BrandConstance.mSeriesTypeInfo.getSeries_id();
					} else if (currentPage == 2) {
						yixiajia_seriesType = BrandConstance.mSeriesTypeInfo.getSeries_id();
					}
					sb.append(BrandConstance.mSeriesTypeInfo.getSeries_name());
				}

				// The label and brandName are stored only when a brand is set, so a series alone
				// is sent as a filter but not shown.
				if (BrandConstance.mBrandInfo != null) {
					brand_search_tv.setText(sb.toString());
					if (currentPage == 0) {
						yichengjiao_brandName = sb.toString();
					} else if (currentPage == 1) {
						yishangjia_brandName = sb.toString();
					} else if (currentPage == 2) {
						yixiajia_brandName = sb.toString();
					}
				}
				// The reload uses the page just reset to 1, so dataParse replaces the tab's rows.
				switch (currentPage) {
				case 0:
					asynLoad(getCheYuanKu1ValuePair(), getResources()
							.getString(R.string.get_manager_car_list),HttpConstance.CHENG_JIAO);
					break;
				case 1:
					asynLoad(getCheYuanKu2ValuePair(), getResources()
							.getString(R.string.get_manager_car_list),HttpConstance.YI_SHANG_JIA);
					break;
				case 2:
					asynLoad(getCheYuanKu3ValuePair(), getResources()
							.getString(R.string.get_manager_car_list),HttpConstance.WEI_SHANG_JIA);
					break;
				}

			}
		}
	};
}
