/*
 * Shows a paged, filterable list of cars for sale and reloads it whenever a filter, the location
 * or the page changes. Each load goes through getCarListValuePair, which turns the current filter
 * fields and the stored coordinates into request parameters, and then asynLoad, which starts an
 * AsynLoader. dataParse replaces or extends sumDataCarList, and afterLoad hands the rows to the
 * adapter and clears the progress UI. Filters come from the launching intent, from clicks handled
 * in onClick, and from broadcasts sent by the brand, location and search pickers. pageNum is
 * shared state: each filter change that reloads sets it to 1 so results replace the list, while
 * scrolling to the bottom increments it to append the next page.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.zaldalix.constance.BrandConstance;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.constance.InitializationInfo;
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
 * 车源总汇
 */
public class ZaldaLixAppActivity extends BaseActivity implements View.OnClickListener, IAsynActivity{
	
	public static final String TAG="ZaldaLixAppActivity";
	private TextView title;
	public static Button btn_navigate_left;
	private Button btn_navigate_right;
	public static RelativeLayout brand_search_btn;
	private RelativeLayout price_search_btn;
	private TextView price_search_tv;
	public static TextView brand_search_tv;
	public static ProgressBar mProgressBar;
	private TextView null_info;
	/**
	 * Gate for scroll paging. It starts false, afterLoad sets it true only for a nonzero result,
	 * and it is set false again as each next page is requested, so scrolling asks for one page at
	 * a time.
	 */
	private boolean loadComplete;
	/**
	 * 1-based page number sent as pageIndex. Page 1 makes dataParse clear the list before adding
	 * rows; higher pages append.
	 */
	private int pageNum; 
	
	/**
	 * Holds every row loaded so far across pages. The adapter shows this list, and item clicks
	 * index into it by position.
	 */
	private ArrayList<BuyCar> sumDataCarList;
	private JsonUtils mJsonUtils;
	
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private BuyCarAdapter mBuyCarAdapter;
	private MyImageLoader mImageLoader;
	
	/**
	 * Loaders started by asynLoad, keyed by AsynLoader id.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	
	/**切换城市*/
	private String province_id;//省ID
	private String city_id;//    城市ID
	private String area_id;//    地区id
	
	/**
	 * The two bounds are set together from a price index (see the tables in onClick and the search
	 * receiver), and null leaves that side open. For example, index 7 gives a start of "50" and no
	 * end.
	 */
	private String priceStart;//价格起
	private String priceEnd;//价格止
	public static String brandType;//品牌搜索类型
	public static String seriesType;//二级品牌搜索类型
	/**
	 * Kept in the picker's units; getCarListValuePair multiplies these by 10000 before sending.
	 */
	private String lichenStart;//里程起
	private String lichenEnd;//里程止
	private String ageStart;//年龄起
	private String ageEnd;//年龄止
	/**
	 * Engine volume bounds as decimal strings, with null for an open side.
	 */
	private String start_output_volume;//排量
	private String end_output_volume;//排量
	private String gearshift_method;//变速箱
	private String car_type;//车型
	private String fromType;
	
	/**
	 * Intent arrays read in initialization. Entries 0 and 1 become the brand/series ids or the
	 * price bounds, and entry 2 is the label findViews shows.
	 */
	private String[] brand_search_array;
	private String [] price_search_array;
	
	/**
	 * Progress dialog of the most recent request. Each new request replaces it, and afterLoad
	 * dismisses whichever one is current.
	 */
	private DialogUtil mDialogUtil;
	
	public static LocationInfo mLocationInfo;
	public static String car_name;
	
	private LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.long_car_layout);
		// initialization must run before findViews, since findViews reads entry 2 of the intent
		// arrays that initialization fetched. bindEvent needs the views that findViews assigned.
		initialization();		
		findViews();
		bindEvent();
		// A load starts here only when a latitude is already stored. Otherwise loading waits for a
		// broadcast, normally the one locationReceiver handles.
		if(LocationContance.latitude!=0){
			asynLoad(getCarListValuePair(), getResources().getString(R.string.index_car_list), HttpConstance.CAR_LIST);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// brandType and seriesType are static, so they are cleared here to keep a brand filter
		// from carrying into the next instance of this screen.
		brandType=null;
		seriesType=null;
		// unregisterReceiver throws when the receiver is not registered, and the catch keeps
		// onDestroy from failing in that case.
		try {
			unregisterReceiver(chooseChangeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver for brand, city and search changes is registered on the first start only and
		// unregistered in onDestroy, so it also hears the pickers while this screen is stopped.
		if(chooseChangeIntentFilter==null){
			chooseChangeIntentFilter=new IntentFilter();
			chooseChangeIntentFilter.addAction("com.longmap.MAIN_BRAND_CHOOSE");
			chooseChangeIntentFilter.addAction("com.longmap.MAIN_LOCATION_CHOOSE");
			chooseChangeIntentFilter.addAction("com.longmap.MAIN_SEARCH");
			registerReceiver(chooseChangeReceiver, chooseChangeIntentFilter);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);     //统计时长  
		
		//定位
		Intent locationIntent=new Intent(ZaldaLixAppActivity.this,LocationService.class);
		startService(locationIntent);
		locationIntentFilter=new IntentFilter("com.longmap.LOCATION_SERVICE");
		registerReceiver(locationReceiver, locationIntentFilter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Left before the location broadcast: the receiver goes, as onReceive would have done;
		// onResume registers it again.
		try {
			unregisterReceiver(locationReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	IntentFilter locationIntentFilter;
	/**
	 * Stores the city from the broadcast and reloads page 1, then unregisters itself so each
	 * registration handles one broadcast.
	 */
	private BroadcastReceiver locationReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			/*获得服务的位置信息**/
			if("com.longmap.LOCATION_SERVICE".equals(intent.getAction())){
				Log.i(TAG, "intent.getAction()="+intent.getAction());
				LocationContance.city=intent.getStringExtra("city");
				pageNum=1;
				asynLoad(getCarListValuePair(), getResources().getString(R.string.index_car_list), HttpConstance.CAR_LIST);				
			}
			
			try {
				unregisterReceiver(locationReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 车源品牌城市切换 广播接收器
	 */
		
	IntentFilter chooseChangeIntentFilter;
	/**
	 * Applies the choices that other screens left in static fields (BrandConstance,
	 * LocationActivity, CityActivity, AreaActivity, SearchActivity) and reloads page 1 under a
	 * progress dialog. The three actions are checked independently.
	 */
	private BroadcastReceiver chooseChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "intent.getAction()="+intent.getAction());
			/*品牌选择***/
			if("com.longmap.MAIN_BRAND_CHOOSE".equals(intent.getAction())){
				brandType=null;
				seriesType=null;
				pageNum=1;
				mDialogUtil = new DialogUtil(ZaldaLixAppActivity.this, DialogUtil.PROGRESS_DIALOG, null, getResources().getString(R.string.txt_loading));
 	            mDialogUtil.showDialog();
 	            
			    // The label is the brand name followed by the series name with no separator, so
			    // "X" and "Y" show "XY". With no brand, the default label stays even if a series
			    // id was set.
			    StringBuffer sb=new StringBuffer();
			    if(BrandConstance.mBrandInfo==null){
			    	brand_search_tv.setText("不限");
			    }else{
			    	brandType=BrandConstance.mBrandInfo.getBrandId();
			    	sb.append(BrandConstance.mBrandInfo.getBrandName());			    	
			    }
			    if(BrandConstance.mSeriesTypeInfo!=null){
			    	seriesType=BrandConstance.mSeriesTypeInfo.getSeries_id();
			    	sb.append(BrandConstance.mSeriesTypeInfo.getSeries_name());
			    }
			    
			    if(BrandConstance.mBrandInfo!=null){
			    	brand_search_tv.setText(sb.toString());			    	
			    }
			    // BrandConstance.init() runs only after the ids were copied into brandType and
			    // seriesType and the request was built, so this request keeps the choice.
			    asynLoad(getCarListValuePair(), getResources().getString(R.string.index_car_list), HttpConstance.CAR_LIST);
			    BrandConstance.init();
			}
			
			/*城市选择***/
			if("com.longmap.MAIN_LOCATION_CHOOSE".equals(intent.getAction())){
				// All three ids are cleared first, so choosing only a province drops an earlier
				// city or area id.
				province_id=null;
				area_id=null;
				city_id=null;
					// Levels are applied from province to area, each overwriting the button text,
					// so the label shows the most specific level chosen.
					if(LocationActivity.mProvinceInfo!=null){
						btn_navigate_left.setText(LocationActivity.mProvinceInfo.getProvinceName());
						province_id=LocationActivity.mProvinceInfo.getProvinceId();
					}else{
						btn_navigate_left.setText("切换城市");
					}
					if(CityActivity.mCityInfo!=null){
						btn_navigate_left.setText(CityActivity.mCityInfo.getCityName());
						city_id =CityActivity.mCityInfo.getCityId();
					}
					if(AreaActivity.mAreaInfo!=null){
						btn_navigate_left.setText(AreaActivity.mAreaInfo.getAreaName());
						area_id=AreaActivity.mAreaInfo.getAreaId();
					}
					pageNum=1;
					mDialogUtil = new DialogUtil(ZaldaLixAppActivity.this, DialogUtil.PROGRESS_DIALOG, null, getResources().getString(R.string.txt_loading));
					try {
						mDialogUtil.showDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("pull", province_id
							+"  "+city_id +"   "+ area_id);
					asynLoad(getCarListValuePair(), getResources().getString(R.string.index_car_list), HttpConstance.CAR_LIST);
			}
			
			/*车源搜索***/
			if("com.longmap.MAIN_SEARCH".equals(intent.getAction())){
				Log.i(TAG, "com.longmap.MAIN_SEARCH");
				province_id=null;
				area_id=null;
				city_id=null;
				brandType=null;
				seriesType=null;
				
				/**位置搜索*/
				String[] location=SearchActivity.postDataList[ListConstance.SEARCH_CAR_LOCATION].split(",");
				for(int i=0;i<location.length;i++){
					switch(i){
					case 0:
						province_id=location[0];
						break;
					case 1:
						city_id=location[1];
						break;
					case 2:
						area_id=location[2];
						break;
					}
				}
				Log.i("pull", SearchActivity.sheng+"   "+SearchActivity.shi +"   "+ SearchActivity.qu);
				// Same label rule as the location branch. The names are cleared afterwards, so a
				// later search without them shows the default label.
				if(SearchActivity.sheng!=null){
					btn_navigate_left.setText(SearchActivity.sheng);
				}
				if(SearchActivity.shi!=null){
					btn_navigate_left.setText(SearchActivity.shi);
				}
				if(SearchActivity.qu!=null){
					btn_navigate_left.setText(SearchActivity.qu);
				}
				if(SearchActivity.sheng==null && SearchActivity.shi==null && SearchActivity.qu==null){
					btn_navigate_left.setText("切换城市");
				}
				SearchActivity.sheng=null;
				SearchActivity.shi=null;
				SearchActivity.qu=null;
				/**品牌搜索*/
				String[] brand=SearchActivity.postDataList[ListConstance.SEARCH_CAR_BRAND].split(",");
				for(int i=0;i<brand.length;i++){
					Log.i("pull", brand[i]);
					switch(i){
					case 0:
						brandType=brand[0];
						break;
					case 1:
						seriesType=brand[1];
						break;
					}
				}
				if(car_name!=null){
					brand_search_tv.setText(car_name);
				}else{
					brand_search_tv.setText(getResources().getString(R.string.txt_unlimited));
				}
				/**价格搜索*/
				switch(Integer.parseInt(SearchActivity.postDataList[ListConstance.SEARCH_PRICE])){
				case 0:
					priceStart=null;
					priceEnd=null;
					break;
				case 1:
					priceStart="0";
					priceEnd="3";
					break;
				case 2:
					priceStart="3";
					priceEnd="5";
					break;
				case 3:
					priceStart="5";
					priceEnd="10";
					break;
				case 4:
					priceStart="10";
					priceEnd="15";
					break;
				case 5:
					priceStart="15";
					priceEnd="20";
					break;
				case 6:
					priceStart="20";
					priceEnd="50";
					break;
				case 7:
					priceStart="50";
					priceEnd=null;
					break;
				}
				price_search_tv.setText(getResources().getStringArray(R.array.price)[Integer.parseInt(SearchActivity.postDataList[ListConstance.SEARCH_PRICE])]);
				/**里程*/
				switch(Integer.parseInt(SearchActivity.postDataList[ListConstance.SEARCH_TOTAL_MILEAGE])){
				case 0:
					lichenStart=null;
					lichenEnd=null;
					break;
				case 1:
					lichenStart=null;
					lichenEnd="1";
					break;
				case 2:
					lichenStart="1";
					lichenEnd="3";
					break;
				case 3:
					lichenStart="3";
					lichenEnd="5";
					break;
				case 4:
					lichenStart="5";
					lichenEnd="8";
					break;
				case 5:
					lichenStart="8";
					lichenEnd="10";
					break;
				case 6:
					lichenStart="10";
					lichenEnd=null;
					break;
				}
				/**排量*/
				switch(Integer.parseInt(SearchActivity.postDataList[ListConstance.SEARCH_PAILIANG])){
					case 0:
						start_output_volume=null;
						end_output_volume=null;
						break;
					case 1:
						start_output_volume=null;
						end_output_volume="1";
						break;
					case 2:
						start_output_volume="1";
						end_output_volume="1.6";
						break;
					case 3:
						start_output_volume="1.6";
						end_output_volume="2.0";
						break;
					case 4:
						start_output_volume="2.0";
						end_output_volume="2.6";
						break;
					case 5:
						start_output_volume="2.6";
						end_output_volume=null;
						break;
				}
				/**提交请求*/
				try {
					mDialogUtil = new DialogUtil(ZaldaLixAppActivity.this, DialogUtil.PROGRESS_DIALOG, null, getResources().getString(R.string.txt_loading));
					mDialogUtil.showDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Gearbox and car type are passed on as the raw search entries.
				gearshift_method=SearchActivity.postDataList[ListConstance.SEARCH_GEARBOX];
				car_type=SearchActivity.postDataList[ListConstance.SEARCH_CAR_TYPE];
				pageNum=1;
				asynLoad(getCarListValuePair(), getResources().getString(R.string.index_car_list), HttpConstance.CAR_LIST);
			}
		}
	};
	
	@Override
	public void bindEvent() {
		super.bindEvent();
		
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
		brand_search_btn.setOnClickListener(this);
		price_search_btn.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the details screen for the row at this position in sumDataCarList.
				Intent carResourcesCarResources = new Intent(ZaldaLixAppActivity.this,CarResourcesInfoActivity.class);
				carResourcesCarResources.putExtra("car_id", sumDataCarList.get(position).getId());
				startActivity(carResourcesCarResources);
			}
		});
		
		//滑动到底部时触发
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Paging fires when the last row is visible; for example, first row 4 plus 6
				// visible equals 10 in total. The list must also hold more than one row, be longer
				// than the screen, and the previous load must have ended with a nonzero result.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if(totalItemCount>1){
            			if(loadComplete){
            				if(totalItemCount>visibleItemCount){
            					Log.i(TAG, "onScroll");
            					// Cleared before the request, so further scroll callbacks during
            					// the load don't ask for the same page again.
            					loadComplete=false;
                				pageNum++;
                				asynLoad(getCarListValuePair(), getResources().getString(R.string.index_car_list), HttpConstance.CAR_LIST);
                			}
                		}
                    }
				}
			}
		});
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(View view,int scrollDirction) {
				// Pull to refresh restarts from page 1 with the current filters, so the list is
				// replaced.
				pageNum=1;
				asynLoad(getCarListValuePair(), getResources().getString(R.string.index_car_list), HttpConstance.CAR_LIST);
			}
		});
		
	}
	
	@Override
	public void findViews() {
		super.findViews();
		
		title = (TextView)findViewById(R.id.txt_navigate_title);
		title.setText("车源总汇");	
		
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("切换城市");

		btn_navigate_right = (Button)findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setText("精确搜索");
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		
		brand_search_btn=(RelativeLayout)findViewById(R.id.brand_search_btn);
		price_search_btn=(RelativeLayout)findViewById(R.id.price_search_btn);
		
		brand_search_tv=(TextView)findViewById(R.id.brand_search_tv);
		if(brand_search_array!=null){
			brand_search_tv.setText(brand_search_array[2]);
		}
		price_search_tv=(TextView)findViewById(R.id.price_search_tv);
		if(price_search_array!=null){
			price_search_tv.setText(price_search_array[2]);
		}
		
		mPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.car_listview);
		// The ListView inside the pull-to-refresh wrapper is what carries the adapter and the
		// listeners.
		mListView=mPullToRefreshListView.getRefreshableView();
		mBuyCarAdapter=new BuyCarAdapter(this);
		mListView.setAdapter(mBuyCarAdapter);
		
		mProgressBar=(ProgressBar) findViewById(R.id.progress_bar);
		null_info=(TextView)findViewById(R.id.null_info);
	}
	
	@Override
	public void initialization() {
		super.initialization();
		
		// Either array may be absent, and the filter fields are then left as they are.
		brand_search_array=getIntent().getStringArrayExtra("brand_search_array");
		price_search_array=getIntent().getStringArrayExtra("price_search_array");
		if(brand_search_array!=null){
			brandType=brand_search_array[0];
			seriesType=brand_search_array[1];
		}
		if(price_search_array!=null){
			priceStart=price_search_array[0];
			priceEnd=price_search_array[1];
		}
		sumDataCarList = new ArrayList<BuyCar>();
		pageNum=1; // 加载开始页设定
		loaderStack = new HashMap<Integer, AsynLoader>();
		mJsonUtils = new JsonUtils();
		inflater=getLayoutInflater();
		mImageLoader=new MyImageLoader(this, R.drawable.cache_img, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.brand_search_btn:
			// Choosing a brand clears the mileage and volume limits and resets gearbox and car
			// type to "0". The new brand itself comes back later through the MAIN_BRAND_CHOOSE
			// broadcast.
			lichenStart=null;
			lichenEnd=null;
			gearshift_method="0";
			start_output_volume=null;
			end_output_volume=null;
			car_type="0";
			
			BrandConstance.ACTIVITY=BrandConstance.MAIN_ACTIVITY;
			Intent brandIntent=new Intent(this,BrandActivity.class);
			brandIntent.putExtra("search_brand", true);
			startActivity(brandIntent);
			break;
		case R.id.price_search_btn:
			AlertDialog.Builder mBuilder=new AlertDialog.Builder(this);
			mBuilder.setTitle(getResources().getString(R.string.txt_price_search));
			mBuilder.setItems(getResources().getStringArray(R.array.price), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The clicked position both labels the button and selects the bounds, so
					// R.array.price must list its ranges in this order.
					price_search_tv.setText(getResources().getStringArray(R.array.price)[which]);
					switch(which){
					case 0:
						priceStart=null;
						priceEnd=null;
						break;
					case 1:
						priceStart="0";
						priceEnd="3";
						break;
					case 2:
						priceStart="3";
						priceEnd="5";
						break;
					case 3:
						priceStart="5";
						priceEnd="10";
						break;
					case 4:
						priceStart="10";
						priceEnd="15";
						break;
					case 5:
						priceStart="15";
						priceEnd="20";
						break;
					case 6:
						priceStart="20";
						priceEnd="50";
						break;
					case 7:
						priceStart="50";
						priceEnd=null;
						break;
					}
					pageNum=1;
					// The parameters are built here, before mileage, volume, gearbox and car type
					// are reset below. This request therefore still carries those filters, and the
					// reset values take effect from the next request.
					ArrayList<NameValuePair> data=getCarListValuePair();
					try {
						mDialogUtil = new DialogUtil(ZaldaLixAppActivity.this, DialogUtil.PROGRESS_DIALOG, null, getResources().getString(R.string.txt_loading));
						mDialogUtil.showDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					lichenStart=null;
					lichenEnd=null;
					gearshift_method="0";
					start_output_volume=null;
					end_output_volume=null;
					car_type="0";
					asynLoad(data,getResources().getString(R.string.index_car_list), HttpConstance.CAR_LIST);
				}
			});
			mBuilder.create();
			mBuilder.show();
			break;
		case R.id.btn_navigate_left:										//切换城市
			LocationContance.actFromFlag = "ZaldaLixAppActivity";
			// With no province chosen, the picker starts from the province list.
			if (province_id == null) {
				LocationActivity.choose = 0;
				LocationActivity.ppos = 0;
			}
			// LocationActivity.choose selects which picker level opens. Cases 2 and 3 use ppos-1
			// and cpos-1 as list indices, so they rely on ppos and cpos being at least 1. Case 1
			// with a nonzero ppos and case 2 with a nonzero cpos open nothing.
			switch (LocationActivity.choose) {
				case 0:
					Intent locationIntent = new Intent(ZaldaLixAppActivity.this,LocationActivity.class);
					locationIntent.putExtra("actTag", "ZaldaLixAppActivity");
					startActivity(locationIntent);
					break;
				case 1:
					if (LocationActivity.ppos == 0) {
						Intent locationIntent2 = new Intent(ZaldaLixAppActivity.this,LocationActivity.class);
						locationIntent2.putExtra("actTag", "ZaldaLixAppActivity");
						startActivity(locationIntent2);
					}
					break;
				case 2:
					if (LocationActivity.cpos == 0) {
						LocationActivity.mProvinceInfo = InitializationInfo.locationDataList.get(LocationActivity.ppos - 1);
						Intent city = new Intent(ZaldaLixAppActivity.this,CityActivity.class);
						city.putExtra("actTag", "ZaldaLixAppActivity");
						city.putExtra("city",LocationActivity.ppos-1);
						startActivity(city);
					}
					break;
				case 3:
					// Puts the chosen province and city back into the static fields before
					// AreaActivity is opened.
					LocationActivity.mProvinceInfo = InitializationInfo.locationDataList.get(LocationActivity.ppos - 1);
					CityActivity.mCityInfo=InitializationInfo.locationDataList.get(LocationActivity.ppos - 1).getCityList().get(LocationActivity.cpos - 1);
					Intent area = new Intent(ZaldaLixAppActivity.this,AreaActivity.class);
					area.putExtra("actTag", "ZaldaLixAppActivity");
					area.putExtra("city", LocationActivity.ppos-1);
					area.putExtra("area", LocationActivity.cpos-1);
					startActivity(area);
					break;
			}
			break;
		case R.id.btn_navigate_right:
			Intent searchIntent=new Intent(this,SearchActivity.class);
			searchIntent.putExtra("search_flag", SearchActivity.MAIN_SEARCH);
			startActivity(searchIntent);
			break;
		}
	}

	@Override
	public void beforeLoad() {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {
		Log.i(TAG, "asynLoad");
		try {
			AsynLoader loader = new AsynLoader(this,url,requestCode);
			// The request is only started when a network is available; the loader is kept in
			// loaderStack under its id. Without one afterLoad runs the failure path at once.
			if(loader.hasNetWork(this)){
				loader.execute(params,null);
				loaderStack.put(loader.getId(), loader);
			}else{
				afterLoad(HttpConstance.NETWORK_NO_ACCESS, requestCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "网络无法连接", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int dataParse(String data, int requestCode) {
		int result=0;
		if (data != null && !data.equals("")) {
			if(requestCode==HttpConstance.CAR_LIST){
			    ArrayList<BuyCar> dataList = mJsonUtils.getBuyCarListData(data);
			    if(pageNum == 1){
					sumDataCarList.clear();
				}
				sumDataCarList.addAll(dataList);
				if(dataList.size()>0){
					result=requestCode;
				}
			}
		}
		return result;		
	}

	@Override
	public void afterLoad(int result, int requestCode) {
		// Each listed failure code shows the same connection toast.
		switch (result) {
		case HttpConstance.NETWORK_NO_ACCESS:
			Toast.makeText(this, getResources().getString(R.string.network_can_not_connect), Toast.LENGTH_SHORT).show();
			break;
		case HttpConstance.NO_RETURN_DATA:
			Toast.makeText(this, getResources().getString(R.string.network_can_not_connect), Toast.LENGTH_SHORT).show();
			break;
		case HttpConstance.LODE_DATA_ERROR:
			Toast.makeText(this, getResources().getString(R.string.network_can_not_connect), Toast.LENGTH_SHORT).show();
			break;
		case HttpConstance.REPEATFAVORITE:
			Toast.makeText(this, getResources().getString(R.string.network_can_not_connect), Toast.LENGTH_SHORT).show();
			break;
		}
		// Any nonzero result, failures included, reopens scroll paging. A result of 0, such as an
		// empty page, keeps paging closed and so stops requests past the last page.
		if (result != 0) {
			loadComplete = true;
		}
		switch (requestCode) {
			case HttpConstance.CAR_LIST:
				mBuyCarAdapter.setData(sumDataCarList);
				// On page 1 the adapter is set again, which shows the list from its first row.
				// Later pages only notify the adapter, so the scroll position stays.
				if(pageNum==1){
					mListView.setAdapter(mBuyCarAdapter);
					mBuyCarAdapter.notifyDataSetChanged();
				}else{
					mBuyCarAdapter.notifyDataSetChanged();
				}
				break;
		}
		// A page that failed to load is asked for again by the next scroll.
		if(result>=HttpConstance.NETWORK_NO_ACCESS && result<=HttpConstance.REPEATFAVORITE && pageNum>1){
			pageNum--;
		}
		// Each call ends here, so the progress bar, the pull-to-refresh state and the current
		// dialog are cleared on success and failure alike.
		mProgressBar.setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();
		if(mDialogUtil!=null){
			mDialogUtil.dismissDialog();			
		}
		// An empty result shows the null_info placeholder in place of rows.
		if(sumDataCarList.size()==0){
			mBuyCarAdapter.setData(sumDataCarList);
			mListView.setAdapter(mBuyCarAdapter);
			null_info.setVisibility(View.VISIBLE);
		}else{
			null_info.setVisibility(View.GONE);
		}
			
	}
	
	@Override
	public void onLoadError(int errorCode) {
		
	}
	
	/**
	 * 设置请求车列表参数
	 * @return ArrayList<NameValuePair>
	 */
	private ArrayList<NameValuePair> getCarListValuePair(){
		Log.i(TAG, "getCarListValuePair");
		ArrayList<NameValuePair> parameters=new ArrayList<NameValuePair>();
		
		BasicNameValuePair pageIndex=new BasicNameValuePair("pageIndex", new Integer(pageNum).toString());
		parameters.add(pageIndex);
		if(priceStart!=null){
			BasicNameValuePair startPrice=new BasicNameValuePair("start_price",priceStart);
			parameters.add(startPrice);
		}
		if(priceEnd!=null){
			BasicNameValuePair endPrice=new BasicNameValuePair("end_price",priceEnd);
			parameters.add(endPrice);
		}
		if(brandType!=null){
			BasicNameValuePair brandIdNameValuePair=new BasicNameValuePair("brand_id",brandType);
			parameters.add(brandIdNameValuePair);
		}
		if(seriesType!=null){
			BasicNameValuePair brandSeriesIdNameValuePair=new BasicNameValuePair("brand_series_id",seriesType);
			parameters.add(brandSeriesIdNameValuePair);
		}

		// Coordinates are stored scaled by a million and sent as decimal degrees, so 39900000
		// becomes "39.9".
		BasicNameValuePair lat=new BasicNameValuePair("lat", new Double(LocationContance.latitude/1e6).toString());
		BasicNameValuePair lng=new BasicNameValuePair("lng", new Double(LocationContance.longitude/1e6).toString());
		parameters.add(lat);
		parameters.add(lng);
		
		// A province id of "0" is sent with a null value, the same as no province.
		if("0".equals(province_id)){
			BasicNameValuePair provinceid=new BasicNameValuePair("province_id",null);
			parameters.add(provinceid);
		}else{
			BasicNameValuePair provinceid=new BasicNameValuePair("province_id",province_id);
			parameters.add(provinceid);
		}
		
		BasicNameValuePair cityid=new BasicNameValuePair("city_id", city_id);
		BasicNameValuePair areaid=new BasicNameValuePair("area_id", area_id);
		parameters.add(cityid);//城市ID
		parameters.add(areaid);//地区ID
		
		if(ageStart!=null){
			BasicNameValuePair ageStartNameValuePair=new BasicNameValuePair("ageStart",ageStart);
			parameters.add(ageStartNameValuePair);
		}
		if(ageEnd!=null){
			BasicNameValuePair ageEndNameValuePair=new BasicNameValuePair("ageEnd",ageEnd);
			parameters.add(ageEndNameValuePair);
		}
		try {
			// Mileage is multiplied by 10000 as a float, so "3" is sent as "30000.0". A value that
			// doesn't parse drops that bound, plus the end bound when the start fails, through the
			// catch.
			if(lichenStart!=null){
				Float lcs=Float.valueOf(lichenStart);
				BasicNameValuePair mBasicNameValuePair=new BasicNameValuePair("start_lichen",new StringBuilder(String.valueOf(lcs*10000)).toString());
				parameters.add(mBasicNameValuePair);
			}
			if(lichenEnd!=null){
				Float lce=Float.valueOf(lichenEnd);
				BasicNameValuePair mBasicNameValuePair=new BasicNameValuePair("end_lichen",new StringBuilder(String.valueOf(lce*10000)).toString());
				parameters.add(mBasicNameValuePair);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(start_output_volume!=null){
			BasicNameValuePair start_output_volumeNameValuePair=new BasicNameValuePair("start_output_volume",start_output_volume);
			parameters.add(start_output_volumeNameValuePair);
		}
		if(end_output_volume!=null){
			BasicNameValuePair end_output_volumeNameValuePair=new BasicNameValuePair("end_output_volume",end_output_volume);
			parameters.add(end_output_volumeNameValuePair);
		}
		BasicNameValuePair gearshift_methodNameValuePair=new BasicNameValuePair("gearshift_method",gearshift_method);
		parameters.add(gearshift_methodNameValuePair);
		if(car_type!=null){
			BasicNameValuePair car_typeNameValuePair=new BasicNameValuePair("car_type",car_type);
			parameters.add(car_typeNameValuePair);
		}
		
		return parameters;
	}

}
