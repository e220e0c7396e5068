/*
 * Shows one car listing: the car id from the launching intent is posted to the server, and the
 * parsed reply fills the title, date, a photo pager with guide dots, a detail list and the contact
 * line. onCreate runs initialization, findViews and bindEvent in that order, then starts the
 * request. Requests go through asynLoad with a flag. dataParse stores or decodes the reply, and
 * afterLoad updates the UI for the same flag. The intent's "tag" extra sets
 * fromLatestPublishActivity, which decides whether the owner or the manager is shown and called,
 * and whether have_view=1 is sent.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.CarResourcesInfoAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.modle.CarResourcesInfo;
import com.zaldalix.util.SharedPrefrenceDataUtils;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.CarResourceDetailImageLoader;
import com.torletia.tools.JsonUtils;
import com.torletia.view.MyLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车源信息
 */
public class CarResourcesInfoActivity extends BaseActivity implements View.OnClickListener , IAsynActivity
{
	/**
	 * Log tag used by the size and car_id log lines below.
	 */
	public static final String TAG = "CarResourcesInfoActivity";

	/*******parse json use begin *****************/
	private JsonUtils mJsonUtils ;
	/**
	 * The record of this screen's CAR_RESOURCES_INFO response; the phone button reads it from here.
	 */
	public CarResourcesInfo mCarResourcesInfo;
	/******parse json use end********************/

	private HashMap<Integer, AsynLoader> loaderStack;

	private TextView title;
	private View loadProgress;
	private CarResourcesInfoAdapter mCarResourcesInfoAdapter;
	
	/********业务应用*********************/
	private ViewPager mViewPager;
	private TextView car_resources_title;
	private TextView car_create_data;
	private TextView jinjiren_name;
	private TextView jinjiren_phone;
	/********业务应用*********************/

	private List<View> pageViewList;

	private LayoutInflater mLayoutInflater;
	/**
	 * Twenty pre-inflated photo pages; afterLoad uses page i for image i of the record.
	 */
	private ImageView[] car_info_page;
	private ProgressBar car_info_page_ProgressBar;

	private Button btn_navigate_left, btn_navigate_right;
	private ListView mListView;
	private ImageButton contact_bt;

	private CarResourceDetailImageLoader mImageLoader;
	/**
	 * Static so the full-screen image screen can reach the drawable that a tapped page stored at
	 * its index; 100 slots, filled only at the indexes of tapped pages.
	 */
	public static Drawable[] mDrawable;

	//arraylist 用于存放车辆图片下方的图片标识（小白点）
	private ArrayList<ImageView> guide_iv_list;
	//图片标记，包含所有跟图片相关的标识
	private ImageView guide_iv_1;
	private ImageView guide_iv_2;
	private ImageView guide_iv_3;
	private ImageView guide_iv_4;
	private ImageView guide_iv_5;
	private ImageView guide_iv_6;

	//车源图片个数
	private int img_count;

	//标记是否来自最新发布的车辆信息
    private boolean fromLatestPublishActivity = false;
    
    private MyLinearLayout scrollView_inner_view;
    private LinearLayout car_resources_title_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// requestWindowFeature must come before setContentView, which the platform requires.
		// initialization must run before findViews because findViews fills car_info_page and uses
		// mLayoutInflater, both created there. bindEvent comes after findViews so the listeners
		// attach to views that exist.
		super.onCreate(savedInstanceState);
		
		//通知系统不要显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		//show car resources info
		setContentView(R.layout.car_resources_info_new);

		//对象初始化
		initialization();
		//完成视图的获取
		findViews();
		//封装控件事件
		bindEvent();

		//获取车辆详情，相关url地址定义在string文件中
		asynLoad(getCarResourcesInfoValuePair(), getResources().getString(R.string.car_resources_url), HttpConstance.CAR_RESOURCES_INFO);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Paired with the onResume call so the analytics library can measure how long the screen
		// was in front.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void bindEvent()
	{
		super.bindEvent();
		// All three buttons route to this activity's onClick, which switches on the view id.
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
		contact_bt.setOnClickListener(this);
		//listView的子项点击时间监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is created in findViews, so this check only matters if a click could
				// arrive before it. Only the last row opens the description dialog: with 8 rows,
				// position 7 does and positions 0 to 6 do nothing.
				if(mCarResourcesInfoAdapter != null)
				{
					//filter the click position
					if(position == (mCarResourcesInfoAdapter.getCount()-1))
					{
						showVehilceDesDialog(mCarResourcesInfoAdapter.getVehicleDes());
					}
				}
			}
		});
	}

	@Override
	public void findViews() 
	{
		super.findViews();
		
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.txt_car_resources_info));
		loadProgress = findViewById(R.id.wait_page);
		
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText("收藏");
		
		car_resources_title = (TextView) findViewById(R.id.car_title);
		car_create_data = (TextView) findViewById(R.id.car_create_data);
		jinjiren_name = (TextView) findViewById(R.id.jinjiren_name);
		jinjiren_phone = (TextView) findViewById(R.id.jinjiren_phone);
		
		mViewPager = (ViewPager) findViewById(R.id.car_info_page);
		// The listener only logs the pager's measured width and height on every layout pass; it
		// changes nothing.
		try {
			//可以获取到ViewPager的宽度、高度
			mViewPager
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {

							Log.i(TAG, "mViewPager.w=" + mViewPager.getWidth());
							Log.i(TAG, "mViewPager.h=" + mViewPager.getHeight());

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//display page  
		car_info_page[0] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		// Inflated with a null root, so each page has no parent until the pager adapter adds it.
		car_info_page[1] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[2] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[3] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[4] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[5] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[6] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[7] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[8] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[9] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[10] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[11] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[12] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[13] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[14] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[15] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[16] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[17] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[18] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		car_info_page[19] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item, null);
		
		car_info_page_ProgressBar = (ProgressBar) findViewById(R.id.car_info_page_ProgressBar);
		
		mListView = (ListView) findViewById(R.id.car_resources_cornerlistview );
		mCarResourcesInfoAdapter = new CarResourcesInfoAdapter(this);
		mListView.setAdapter(mCarResourcesInfoAdapter);
		
		//电话联系人按钮
		contact_bt = (ImageButton) findViewById(R.id.phone_btn);
		
		//底层容器
		scrollView_inner_view = (MyLinearLayout) findViewById(R.id.scrollView_inner_view);
		scrollView_inner_view.setListView(mListView);
		// The value passed is the display height minus 310 pixels; on a 1280-pixel-high display,
		// 970.
		scrollView_inner_view.setlv_new_height(getWindowManager().getDefaultDisplay().getHeight() - 310);
		
		car_resources_title_ll = (LinearLayout) findViewById(R.id.car_resources_title);
		ViewTreeObserver vto = car_resources_title_ll.getViewTreeObserver();  
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 

		    @Override 
		    public void onGlobalLayout() { 
		       // Runs on every layout pass, so the inner layout always gets the title block's
		       // current top offset rather than a value read before layout, when it would still be
		       // 0.
		       scrollView_inner_view.set_fy( car_resources_title_ll.getTop());  
		    } 

		});
		
		guide_iv_1 = (ImageView) findViewById(R.id.guide_iv_1);
		guide_iv_2 = (ImageView) findViewById(R.id.guide_iv_2);
		guide_iv_3 = (ImageView) findViewById(R.id.guide_iv_3);
		guide_iv_4 = (ImageView) findViewById(R.id.guide_iv_4);
		guide_iv_5 = (ImageView) findViewById(R.id.guide_iv_5);
		guide_iv_6 = (ImageView) findViewById(R.id.guide_iv_6);
		
		// Dots in page order, so index i of this list matches pager position i in onPageSelected.
		guide_iv_list = new ArrayList<ImageView>();
		guide_iv_list.add(guide_iv_1);
		guide_iv_list.add(guide_iv_2);
		guide_iv_list.add(guide_iv_3);
		guide_iv_list.add(guide_iv_4);
		guide_iv_list.add(guide_iv_5);
		guide_iv_list.add(guide_iv_6);
		
	}

	@Override
	public void initialization() 
	{
		super.initialization();
		
		mJsonUtils = new JsonUtils();
		loaderStack = new HashMap<Integer, AsynLoader>();
		
		// Photos load through this loader with cache_img as the placeholder drawable.
		mImageLoader = new CarResourceDetailImageLoader(this, R.drawable.cache_img, true);

		mDrawable = new Drawable[100];

		car_info_page = new ImageView[20];

		pageViewList = new ArrayList<View>();
		mLayoutInflater = LayoutInflater.from(this);
		
		String tag = getIntent().getStringExtra("tag");
		// The null and empty checks are redundant with equals but harmless; any other or missing
		// tag leaves the flag false.
		if((tag!= null && !"".equals(tag) && tag.equals("LatestPublishActivity")) || (tag!= null && !"".equals(tag) && tag.equals("CarInfoMagActivity")))
		{
			fromLatestPublishActivity = true;
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.phone_btn:
				//打电话

				try {
					// Before the car record arrives mCarResourcesInfo is null; the exception from
					// the getter call is caught below and only printed, so the tap does nothing. A
					// null number also skips the call.
					if(fromLatestPublishActivity)
					{
						//call the car owner
						if(mCarResourcesInfo.getOwner_mobile() != null)
						{
							Intent callIntent = new Intent ();
							callIntent.setAction(Intent.ACTION_CALL);
							// ACTION_CALL dials directly instead of opening the dialer.
							callIntent.setData(Uri.parse("tel:"+mCarResourcesInfo.getOwner_mobile()));
							startActivity(callIntent);
						}
					}
					else 
					{
						if(mCarResourcesInfo.getManager_mobile() != null)
						{
							Intent callIntent = new Intent ();
							callIntent.setAction(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:"+mCarResourcesInfo.getManager_mobile()));
							startActivity(callIntent);
						}
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				break ;
			
			case R.id.btn_navigate_left:
				finish();
				break ;
				
			case R.id.btn_navigate_right:
				// Adds the car to the user's collection; the reply's "result" code is turned into
				// a toast in afterLoad.
				asynLoad(getFavoritesValuePair(), getString(R.string.serviceLink) + "/openapi/addCollection.htm", HttpConstance.FAVORITES);
				break ;
				
			default:
				break ;
		}
	}

	@Override
	public void beforeLoad() {

	}

	@Override
	public void asynLoad(List<NameValuePair> pairs, String url, int flag) {

		try {
			// The request is started and stored in loaderStack under its id only when a network is
			// available. Without one nothing is sent, and afterLoad runs the failure path at once.
			AsynLoader loader = new AsynLoader(this, url, flag);
			if (loader.hasNetWork(this)) {
				loader.execute(pairs, null);
				loaderStack.put(loader.getId(), loader);
			} else {
				// Calling afterLoad directly means the CAR_RESOURCES_INFO branch sees a null
				// record and just stops the photo spinner.
				afterLoad(HttpConstance.NETWORK_NO_ACCESS, flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while creating or starting the loader ends here with a
			// connection-failure toast; nothing is added to loaderStack.
			Toast.makeText(this, "网络无法连接", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public  int dataParse(String data, int flag) {
		
		// result_code stays 0 for CAR_RESOURCES_INFO and any other flag, so only FAVORITES returns
		// a server code.
		JSONObject jsonObject = null;
		String result = "";
		int result_code = 0;

		switch (flag) {
			case HttpConstance.CAR_RESOURCES_INFO:

				// For CAR_RESOURCES_INFO the parsed record is stored in mCarResourcesInfo and the method
				// returns 0.
				mCarResourcesInfo = mJsonUtils.getCarResourcesInfo(data);
				
				break ;
			case HttpConstance.FAVORITES:
	
				try 
				{
					jsonObject = new JSONObject(data);
					// The server reply is expected to carry the code in a "result" string field,
					// which is converted to an int for afterLoad: "0" means success and "1" means
					// failure.
					result = jsonObject.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
	
				result_code = Integer.parseInt(result);
				break ;
		}

		return result_code;
	}
	
	@Override
	public void afterLoad(int result, int flag) {
		
		switch (flag) {
			case HttpConstance.CAR_RESOURCES_INFO:
				try {
					if(mCarResourcesInfo != null)
					{
						car_resources_title.setText(mCarResourcesInfo.getTitle());
						car_create_data.setText(mCarResourcesInfo.getCreation_date());
						
						//显示图片，图片需要网络获取
						for(int i = 0; i < mCarResourcesInfo.getImage_list().length; i++)
						{
							//show page  
							pageViewList.add(car_info_page[i]);
							mImageLoader.displayImage(getString(R.string.serviceLink)+mCarResourcesInfo.getImage_list()[i], car_info_page[i]);
							// A tap shows the photo full-screen in CarImageActivity, which reads it from mDrawable.
							final int page = i;
							car_info_page[i].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mDrawable[page] = car_info_page[page].getDrawable();
									startActivity(new Intent(CarResourcesInfoActivity.this, CarImageActivity.class).putExtra("car_image", page));
								}
							});
						}
			
						// The adapter holds this same list, so the pages added above are exactly
						// the pages the pager shows.
						mViewPager.setAdapter(new GoodsInfoPagerAdapter(pageViewList));
						
						//根据图片个数显示标识点
						try 
						{
							img_count = pageViewList.size();
							// The nested checks reveal the first img_count dots. With 3 images,
							// dots 1 to 3 become visible and dots 4 to 6 are left as the layout
							// set them. With 6 or more images, all six are shown.
							if(img_count >= 1)
							{
								guide_iv_1.setVisibility(View.VISIBLE);
								if(img_count >= 2)
								{
									guide_iv_2.setVisibility(View.VISIBLE);
									if(img_count >= 3)
									{
										guide_iv_3.setVisibility(View.VISIBLE);
										if(img_count >= 4)
										{
											guide_iv_4.setVisibility(View.VISIBLE);
											if(img_count >= 5)
											{
												guide_iv_5.setVisibility(View.VISIBLE);
												if(img_count >= 6)
												{
													guide_iv_6.setVisibility(View.VISIBLE);
												}
											}
										}
									}
								}
							}
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						
						mViewPager.setOnPageChangeListener(new GoodsInfoOnPageChangeListener());
						
						// The detail list is filled from the same record, and its last row later
						// supplies the description dialog's text.
						mCarResourcesInfoAdapter.setData(mCarResourcesInfo);
						mCarResourcesInfoAdapter.notifyDataSetChanged();
						car_info_page_ProgressBar.setVisibility(View.INVISIBLE);
						
						//设置联系人姓名、电话
						if(fromLatestPublishActivity)
						{
							// A missing number may come back as the text "null" as well as a real
							// null, so both are treated as no contact.
							if("null".equals(mCarResourcesInfo.getOwner_mobile()) || mCarResourcesInfo.getOwner_mobile() == null)
							{
								jinjiren_name.setText(getResources().getString(R.string.txt_not_have_contact));
							}
							else
							{
								jinjiren_name.setText("车主：" +mCarResourcesInfo.getOwner_name());
								jinjiren_phone.setText(mCarResourcesInfo.getOwner_mobile());
							}
						}
						else
						{
							if("null".equals(mCarResourcesInfo.getManager_mobile()) || mCarResourcesInfo.getManager_mobile() == null)
							{
								jinjiren_name.setText(getResources().getString(R.string.txt_not_have_contact));
							}
							else
							{
								jinjiren_name.setText("经纪人：" +mCarResourcesInfo.getManager_name());
								jinjiren_phone.setText(mCarResourcesInfo.getManager_mobile());
							}
						}
					}
					else
					{
						// No record (no network or no reply): the photo spinner stops all the same.
						car_info_page_ProgressBar.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while filling the views shows the same connection-failure
					// toast as a failed request.
					Toast.makeText(this, "网络无法连接", Toast.LENGTH_SHORT).show();
				}
				break ;
	
			case HttpConstance.FAVORITES:
				try {
					// Codes other than 0 and 1 show no toast.
					switch (result) {
						case 0:
							Toast.makeText(this, getResources().getString(R.string.txt_favorites_success), Toast.LENGTH_SHORT).show();
							break ;
						case 1:
							Toast.makeText(this, getResources().getString(R.string.txt_favorites_fail), Toast.LENGTH_SHORT).show();
							break ;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "网络无法连接", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	public void onLoadError(int flag) {

	}
	
	/**
	 * 汽车信息请求参数
	 */
	private ArrayList<NameValuePair> getCarResourcesInfoValuePair()
	{
		Log.i(TAG, "getIntent().getStringExtra(car_id)="+getIntent().getStringExtra("car_id"));
		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
		
		// Without a car_id extra the request is sent with no car id at all.
		if(null != getIntent().getStringExtra("car_id"))
		{
			postValuePairs.add(new BasicNameValuePair("car_id", getIntent().getStringExtra("car_id")));
		}
		
		if(fromLatestPublishActivity)
		{
			// have_view=1 is sent only when the screen was opened from one of the two tagged
			// callers.
			postValuePairs.add(new BasicNameValuePair("have_view", "1"));
		}
		
		return postValuePairs;
	}
	
	/**
	 * 我的收藏请求参数
	 */
	private ArrayList<NameValuePair> getFavoritesValuePair()
	{
		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
		
		if(null != getIntent().getStringExtra("car_id"))
		{
			// The server field for the car is carInfo here, not car_id as in the detail request.
			// userId is added only when a stored user id exists.
			postValuePairs.add(new BasicNameValuePair("carInfo", getIntent().getStringExtra("car_id")));
		}
		
		if(null != SharedPrefrenceDataUtils.getLoadUserId(this)){
			postValuePairs.add(new BasicNameValuePair("userId", SharedPrefrenceDataUtils.getLoadUserId(this)));
		}

		return postValuePairs;
	}
	

    /**
     * 车辆描述
     */
    public void showVehilceDesDialog(String msg)
    {
    	TextView mTextView = new TextView(this);
    	// The description is shown in a plain TextView inside the dialog. Both buttons just
    	// dismiss it.
    	mTextView.setText(msg);
    	 AlertDialog.Builder builder = new AlertDialog.Builder(this)
         .setTitle("车况介绍：")
         .setView(mTextView)
         .setPositiveButton("确定", null)
         .setNegativeButton(getResources().getString(R.string.txt_cancel), null);
		builder.show();
    }


	public class GoodsInfoPagerAdapter extends PagerAdapter 
	{
		/**
		 * Same list object as the activity's pageViewList, not a copy.
		 */
		public List<View> pageViewList;

		public GoodsInfoPagerAdapter(List<View> mPageViewList) {
			pageViewList = mPageViewList;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pageViewList.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return pageViewList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pageViewList.get(position), 0);
			return pageViewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	public class GoodsInfoOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

            try {
				// Only the dot at the selected position gets the selected image; all the others
				// are reset each time. Positions 6 and above match no dot, so all six dots show as
				// unselected.
				for(int i = 0; i < guide_iv_list.size(); i++)
				{
					if(i == position)
					{
						guide_iv_list.get(i).setImageResource(R.drawable.car_resources_img_selected_point);
					}
					else 
					{
						guide_iv_list.get(i).setImageResource(R.drawable.car_resources_img_unselected_point);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	}
}
