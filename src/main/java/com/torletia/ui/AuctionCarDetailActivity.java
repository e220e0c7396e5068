/*
 * Shows one auction car, identified by the "car_id" intent extra: onCreate requests its record
 * from the car_resources_url address, dataParse stores the parsed CarResourcesInfo in
 * mCarResourcesInfo, and afterLoad turns its image list into pages of a ViewPager. Twenty page
 * ImageViews are inflated up front in findViews and the first N serve N images, each filled by
 * CarResourceDetailImageLoader from serviceLink plus the image path. Six guide dots follow the
 * selected page. The description dialog opens from car_detail_tv only after a record with images
 * has arrived, because afterLoad is where that listener is attached.
 */
package com.torletia.ui;

import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.modle.CarResourcesInfo;
import com.zaldalix.util.SharedPrefrenceDataUtils;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.CarResourceDetailImageLoader;
import com.torletia.tools.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionCarDetailActivity extends BaseActivity implements
		View.OnClickListener, IAsynActivity {
	public static final String TAG = "AuctionCarDetailActivity";
	private TextView title;
	private Button btn_navigate_left;
	private TextView car_current_price_tv;
	private TextView bid_count_tv;
	private TextView left_time_tv;
	private Button minus_btn;
	private Button add_btn;
	private TextView price_tv;
	private TextView start_price_tv;
	private TextView price_extent_tv;
	private TextView guarantee_money_tv;
	private TextView period_tv;
	private TextView least_price_tv;
	private TextView car_detail_tv;
	private TextView bid_guide_tv;
	private TextView bid_announcement_tv;
	private TextView bid_record_tv;
	private ViewPager mViewPager;
	private List<View> pageViewList;
	private Button bid_btn;
	/**
	 * Twenty prebuilt page views created in findViews; afterLoad uses index i for image i.
	 */
	private ImageView[] car_info_page;
	private JsonUtils mJsonUtils;
	private TextView txt_navigate_title;
	private View loadProgress;
	private ImageView guide_iv_1;
	private ImageView guide_iv_2;
	private ImageView guide_iv_3;
	private ImageView guide_iv_4;
	private ImageView guide_iv_5;
	private ImageView guide_iv_6;
	/**
	 * The six dot views in page order; onPageSelected marks the one whose index matches the page.
	 */
	private ArrayList<ImageView> guide_iv_list;
	private CarResourceDetailImageLoader mImageLoader;
	private ProgressBar car_info_page_ProgressBar;
	private int img_count;
	private LayoutInflater mLayoutInflater;
	/**
	 * Started loaders keyed by their getId, filled in asynLoad.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	/**
	 * Null until dataParse handles a CAR_RESOURCES_INFO reply.
	 */
	private CarResourcesInfo mCarResourcesInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.auction_car_detail);
		// initialization must come first: findViews uses mLayoutInflater and writes into the
		// car_info_page array, both created there.
		initialization();
		findViews();
		bindEvent();
		// Request code CAR_RESOURCES_INFO: afterLoad shows the car's photos and its description.
		asynLoad(getCarResourcesInfoValuePair(),
				getResources().getString(R.string.car_resources_url),
				HttpConstance.CAR_RESOURCES_INFO);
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
	public void bindEvent() {
		super.bindEvent();
		// car_detail_tv is not wired here; afterLoad attaches it once the record exists.
		btn_navigate_left.setOnClickListener(this);
		
	}

	@Override
	public void findViews() {
		super.findViews();
		
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.txt_car_resources_info));
		loadProgress = findViewById(R.id.wait_page);
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		
		car_current_price_tv = (TextView) findViewById(R.id.car_current_price_tv);
		bid_count_tv = (TextView) findViewById(R.id.bid_count_tv);
		left_time_tv = (TextView) findViewById(R.id.left_time_tv);
		minus_btn = (Button) findViewById(R.id.minus_btn);
		add_btn = (Button) findViewById(R.id.add_btn);
		price_tv = (TextView) findViewById(R.id.price_tv);
		bid_btn = (Button) findViewById(R.id.bid_btn);
		
		start_price_tv = (TextView) findViewById(R.id.start_price_tv);
		price_extent_tv = (TextView) findViewById(R.id.price_extent_tv);
		guarantee_money_tv = (TextView) findViewById(R.id.guarantee_money_tv);
		period_tv = (TextView) findViewById(R.id.period_tv);
		least_price_tv = (TextView) findViewById(R.id.least_price_tv);
		car_detail_tv = (TextView) findViewById(R.id.car_detail_tv);
		bid_guide_tv = (TextView) findViewById(R.id.bid_guide_tv);
		
		bid_announcement_tv = (TextView) findViewById(R.id.bid_announcement_tv);
		bid_record_tv = (TextView) findViewById(R.id.bid_record_tv);
		
		mViewPager = (ViewPager) findViewById(R.id.car_info_page);
		// The listener only logs the pager's width and height and stays registered, so it logs on
		// each layout pass.
		try {
			mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							Log.i(TAG,
									"mViewPager.w="
											+ mViewPager.getWidth());
							Log.i(TAG,
									"mViewPager.h="
											+ mViewPager.getHeight());
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		car_info_page[0] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[1] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[2] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[3] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[4] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[5] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[6] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[7] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[8] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[9] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[10] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[11] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[12] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[13] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[14] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[15] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[16] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[17] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[18] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page[19] = (ImageView) mLayoutInflater.inflate(R.layout.car_page_item,
				null);
		car_info_page_ProgressBar = (ProgressBar) findViewById(R.id.car_info_page_ProgressBar);
		guide_iv_1 = (ImageView) findViewById(R.id.guide_iv_1);
		guide_iv_2 = (ImageView) findViewById(R.id.guide_iv_2);
		guide_iv_3 = (ImageView) findViewById(R.id.guide_iv_3);
		guide_iv_4 = (ImageView) findViewById(R.id.guide_iv_4);
		guide_iv_5 = (ImageView) findViewById(R.id.guide_iv_5);
		guide_iv_6 = (ImageView) findViewById(R.id.guide_iv_6);
		guide_iv_list = new ArrayList<ImageView>();
		guide_iv_list.add(guide_iv_1);
		guide_iv_list.add(guide_iv_2);
		guide_iv_list.add(guide_iv_3);
		guide_iv_list.add(guide_iv_4);
		guide_iv_list.add(guide_iv_5);
		guide_iv_list.add(guide_iv_6);
	}

	@Override
	public void initialization() {
		super.initialization();
		mJsonUtils = new JsonUtils();
		loaderStack = new HashMap<Integer, AsynLoader>();
		mImageLoader = new CarResourceDetailImageLoader(this,
				R.drawable.cache_img, true);
		// Fixed at 20 slots, which afterLoad indexes by image position.
		car_info_page = new ImageView[20];
		pageViewList = new ArrayList<View>();
		mLayoutInflater = LayoutInflater.from(this);
		getIntent().getStringExtra("tag");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			finish();
			break;
		case R.id.car_detail_tv:
			// Reachable only after afterLoad set this listener, which it does only when
			// mCarResourcesInfo is non-null.
			showVehilceDesDialog(mCarResourcesInfo.getDesc());
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeLoad() {

	}

	@Override
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {
		try {
			AsynLoader loader = new AsynLoader(this, url, requestCode);
			// With no network nothing is sent and afterLoad runs the failure path at once. The toast
			// appears only when creating or starting the loader throws.
			if (loader.hasNetWork(this)) {
				// The loader is kept in loaderStack only after execute returns without throwing.
				loader.execute(params, null);
				loaderStack.put(loader.getId(), loader);
			} else {
				// The request code is passed through; with no record parsed yet, afterLoad only
				// hides the photo spinner.
				afterLoad(HttpConstance.NETWORK_NO_ACCESS, requestCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "网络无法连接", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int dataParse(String data, int requestCode) {
		// CAR_RESOURCES_INFO and any unlisted code return 0; FAVORITES returns the reply's
		// "result" field as an int, e.g. {"result":"1"} gives 1.
		int result = 0;
		switch (requestCode) {
		case HttpConstance.CAR_RESOURCES_INFO:
			mCarResourcesInfo = mJsonUtils.getCarResourcesInfo(data);
			break;
		case HttpConstance.FAVORITES:
			String state = null;
			try {
				state = new JSONObject(data).getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = Integer.parseInt(state);
			break;
		}
		return result;
	}

	@Override
	public void afterLoad(int result, int requestCode) {
		// The result code is not consulted; the branch depends on the request code and on a parsed
		// record with an image list. With 3 images, pages 0 to 2 are added and loaded in order.
		if (requestCode == HttpConstance.CAR_RESOURCES_INFO && mCarResourcesInfo != null && mCarResourcesInfo.getImage_list() != null) {
			for (int i = 0; i < mCarResourcesInfo.getImage_list().length; i++) {
				pageViewList.add(car_info_page[i]);
				mImageLoader.displayImage(getString(R.string.serviceLink) + mCarResourcesInfo.getImage_list()[i], car_info_page[i]);
			}
			// The adapter and dot listener are set only after the page list is complete, so
			// getCount sees every image.
			mViewPager.setAdapter(new GoodsInfoPagerAdapter(pageViewList));
			mViewPager.setOnPageChangeListener(new GoodsInfoOnPageChangeListener());
			car_info_page_ProgressBar.setVisibility(View.INVISIBLE);
			car_detail_tv.setOnClickListener(this);
		} else {
			// No record or no photo list (no network or no reply): the photo spinner stops all
			// the same.
			car_info_page_ProgressBar.setVisibility(View.INVISIBLE);
		}
	}
	

	@Override
	public void onLoadError(int errorCode) {

	}

	/**
	 * Returns an empty list when the intent has no "car_id", and the request then goes out with no
	 * parameters.
	 */
	private ArrayList<NameValuePair> getCarResourcesInfoValuePair() {
		Log.i(TAG, "getIntent().getStringExtra(car_id)="+getIntent().getStringExtra("car_id"));
		ArrayList<NameValuePair> cate_nameValuePair = new ArrayList<NameValuePair>();
		if (getIntent().getStringExtra("car_id") != null) {
			cate_nameValuePair.add(new BasicNameValuePair("car_id",
					getIntent().getStringExtra("car_id")));
		}
		return cate_nameValuePair;
	}
	
	/**
	 * Sends the same car id under the key "carInfo", plus the stored user id as "userId" when one
	 * is saved.
	 */
	private ArrayList<NameValuePair> getFavoritesValuePair() {
		ArrayList<NameValuePair> cate_nameValuePair = new ArrayList<NameValuePair>();
		if (getIntent().getStringExtra("car_id") != null) {
			cate_nameValuePair.add(new BasicNameValuePair("carInfo",
					getIntent().getStringExtra("car_id")));
		}
		if (SharedPrefrenceDataUtils.getLoadUserId(this) != null) {
			cate_nameValuePair.add(new BasicNameValuePair("userId",
					SharedPrefrenceDataUtils.getLoadUserId(this)));
		}

		return cate_nameValuePair;
	}

	/**
	 * Both buttons pass a null listener, so either one just closes the dialog.
	 */
	public void showVehilceDesDialog(String msg) {
		
		final TextView mTextView = new TextView(this);
		mTextView.setText(msg);

		new AlertDialog.Builder(this)
				.setTitle("车况介绍：")
				.setView(mTextView)
				.setPositiveButton("确定", null)
				.setNegativeButton(getResources().getString(R.string.txt_cancel), null).show();
				
	}

	/**
	 * Serves a fixed list of prebuilt views; the key object of each page is its view itself.
	 */
	public class GoodsInfoPagerAdapter extends PagerAdapter {
		public List<View> pageViewList;

		public GoodsInfoPagerAdapter(List<View> pageViewList) {
			this.pageViewList = pageViewList;
		}

		/**
		 * Removes the view that instantiateItem added for the same position.
		 */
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

		/**
		 * Inserts the view at child index 0 and returns it, which isViewFromObject matches by
		 * identity.
		 */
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

		/**
		 * With restoreState empty and saveState returning null, the adapter keeps no state of its
		 * own across restores.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	/**
	 * Drives the guide dots; the scroll callbacks are left empty.
	 */
	public class GoodsInfoOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * position is the selected page index. Only indices 0 to 5 have a dot, so on page 6 or later
		 * every dot shows unselected.
		 */
		@Override
		public void onPageSelected(int position) {
			// An exception while setting dot images stops the loop and is only printed, so dots
			// already changed keep their new image.
			try {
				// highlight the indicator dot of the selected page
				for (int i = 0; i < guide_iv_list.size(); i++) {
					if (i == position) {
						guide_iv_list.get(i).setImageResource(
								R.drawable.car_resources_img_selected_point);
					} else {
						guide_iv_list.get(i).setImageResource(
								R.drawable.car_resources_img_unselected_point);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
