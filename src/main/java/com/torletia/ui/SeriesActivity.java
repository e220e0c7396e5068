/*
 * Lists the car series of the brand held in BrandConstance.mType under an extra "unlimited" header
 * row, and passes the user's choice on to the rest of the app. onCreate must run initialization,
 * findViews and bindEvent in that order, then fills the adapter from the shared brand. Picking a
 * row writes shared static state (BrandConstance fields and the brandSeriesId field of the screen
 * named by BrandActivity.actFromFlag). With the "search_brand" extra set, it then sends a
 * broadcast chosen by BrandConstance.ACTIVITY and calls CarApp.finishBrandActivity; otherwise it
 * opens YearActivity.
 */
package com.torletia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.SeriesAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.constance.BrandConstance;
import com.zaldalix.modle.BrandInfo;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.CarApp;
import com.torletia.tools.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SeriesActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG="SeriesActivity";
	/**
	 * 头部标题TextView
	 */
	private TextView title;
	/**
	 * 头部的左边按钮
	 */
	private Button btn_navigate_left;
	/**
	 * 头部的右边按钮
	 */
	private Button btn_navigate_right;
	/**
	 * 车系列表ListView
	 */
	private ListView mListView;
	/**
	 * 车型品牌ListView适配器
	 */
	private SeriesAdapter mSeriesAdapter;
	/**
	 * 车型品牌装车型的数据集合
	 */
	public static ArrayList<BrandInfo> dataList;
	/**
	 * 转化Json数据的对象
	 */
	private JsonUtils mJsonUtils;
	/**
	 * 加载图片时的线程池列表
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	/**
	 * 布局填充器
	 */
	private LayoutInflater inflater;
	/**
	 * 车型listview的头部布局类
	 */
	private View list_head;
	/**
	 * 车型listview的头部布局中的显示文字
	 */
	private TextView list_head_tv;
	/**
	 * 加载信息时的读取进度条
	 */
	public static ProgressBar mProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.brand_layout);
		// The order matters: findViews inflates the header with the inflater set in
		// initialization, and bindEvent attaches listeners to views that findViews creates.
		initialization();
		findViews();
		bindEvent();
		// The series come from BrandConstance.mType, which this screen sets to null when the
		// header is picked; if it is null here, the exception is caught and printed and the list
		// shows only the header.
		try {
			mSeriesAdapter.setData(BrandConstance.mType.getSeriesList());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSeriesAdapter.notifyDataSetChanged();
		// The data is already in memory, so there is no loading wait and the bar is hidden at
		// once.
		mProgressBar.setVisibility(View.GONE);
	};
	
	protected void onPause() {
		super.onPause();
		// Umeng session tracking needs onPause and onResume to be reported in pairs.
		MobclickAgent.onPause(this);
	};
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	public void initialization() {
		super.initialization();
		mJsonUtils = new JsonUtils();
		loaderStack = new HashMap<Integer, AsynLoader>();
		inflater = getLayoutInflater();
		// 将自己添加管理
		CarApp.addBrandActivity(this);
	}

	@Override
	public void findViews() {
		super.findViews();
		
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.txt_brand_search));

		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");

		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setVisibility(View.GONE);

		// 初始化listview、适配器
		mListView = (ListView) findViewById(R.id.brand_listview);
		mSeriesAdapter = new SeriesAdapter(this);

		// 初始化listview头部布局、头部布局中的文本
		list_head = inflater.inflate(R.layout.location_head_title, null);
		list_head_tv = (TextView) list_head.findViewById(R.id.city_name);
		list_head_tv.setText(getResources().getString(R.string.txt_unlimited));
		
		//为listview添加头部布局对象
		mListView.addHeaderView(list_head);
		// 加载Adapter
		mListView.setAdapter(mSeriesAdapter);
		
		// 加载信息时，用户等待的进度条
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();

		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// 当点击车型listview的头部时，即单击【不限】，返回品牌搜索项
					if (position == 0) {
						// Without the "search_brand" extra, tapping the header does nothing.
						if (getIntent().getBooleanExtra("search_brand", false)) {
							// Clearing all four shared selection fields means no brand limit for
							// the caller.
							BrandConstance.mType = null;
							BrandConstance.mSeriesTypeInfo = null;
							BrandConstance.mYearInfo=null;
							BrandConstance.mBrandSeriesInfo=null;
							// An ACTIVITY value matching no case sends no broadcast, but the brand
							// screens are still finished.
							switch (BrandConstance.ACTIVITY) {
							case BrandConstance.MAIN_ACTIVITY:
								sendBroadcast(new Intent("com.longmap.MAIN_BRAND_CHOOSE"));
								break;
							case BrandConstance.SEARCH_ACTIVITY:
								sendBroadcast(new Intent("com.longmap.SEARCH_BRAND_CHOOSE"));
								break;
							case BrandConstance.MAP_ACTIVITY:
								sendBroadcast(new Intent("com.longmap.MAP_BRAND_CHOOSE"));
								break;
							case BrandConstance.CAR_INFO_MAG_ACTIVITY:
								sendBroadcast(new Intent("CAR_INFO_MAG_BRAND_CHOOSE"));
								break;
							}
							CarApp.finishBrandActivity();
						}
					}else{
						// Removes the header offset: a click at position 3 reads index 2, the
						// third series; an index past the list throws and is caught below.
						BrandConstance.mSeriesTypeInfo = BrandConstance.mType.getSeriesList().get(position - 1);
						if(BrandConstance.mSeriesTypeInfo != null)
						{
							// With a null flag, or one matching no branch, no caller field is
							// written, but the selection still stays in
							// BrandConstance.mSeriesTypeInfo.
							if(BrandActivity.actFromFlag != null)
							{
								if(BrandActivity.actFromFlag.equals("GetBuyCarAct"))//来自【我要求购车源】中的车系选择
								{
									GetBuyCarAct.brandSeriesId = BrandConstance.mSeriesTypeInfo.getSeries_id();
								}else if(BrandActivity.actFromFlag.equals("PublishActivity"))//来自【我要卖车】中的添加车源
								{
									PublishActivity.brandSeriesId = BrandConstance.mSeriesTypeInfo.getSeries_id();
									
								}else if(BrandActivity.actFromFlag.equals("EditMyPublishActivity"))//来自【重新编辑车源】中的车系选择
								{
									EditMyPublishActivity.brandSeriesId = BrandConstance.mSeriesTypeInfo.getSeries_id();
								}else if(BrandActivity.actFromFlag.equals("BaseActivity"))//来自【评估】中的车系选择
								{
									EvaluateActivity.brand_series_id = BrandConstance.mSeriesTypeInfo.getSeries_id();
								}else if(BrandActivity.actFromFlag.equals("EvaluateFastActivity"))//来自【快速评估】中的车系选择
								{
									EvaluateFastActivity.brand_series_id = BrandConstance.mSeriesTypeInfo.getSeries_id();
									Log.i(TAG, "EvaluateFastActivity.brand_series_id="+EvaluateFastActivity.brand_series_id);
								}
							}
							Log.i(TAG, "mSeriesTypeInfo.getSeries_id()="+BrandConstance.mSeriesTypeInfo.getSeries_id());
							Log.i(TAG, "mSeriesTypeInfo.getSeries_name()="+BrandConstance.mSeriesTypeInfo.getSeries_name());
						}
						// In search mode the choice ends at the series level; otherwise the user
						// goes on to pick a year in YearActivity.
						if (getIntent().getBooleanExtra("search_brand", false)) {

							switch (BrandConstance.ACTIVITY) {
							case BrandConstance.MAIN_ACTIVITY:
								sendBroadcast(new Intent("com.longmap.MAIN_BRAND_CHOOSE"));
								break;
							case BrandConstance.SEARCH_ACTIVITY:
								sendBroadcast(new Intent("com.longmap.SEARCH_BRAND_CHOOSE"));
								break;
							case BrandConstance.MAP_ACTIVITY:
								Log.i("pull", "bbbbbbbbbbbbbbbbbbbbbb");
								sendBroadcast(new Intent("com.longmap.MAP_BRAND_CHOOSE"));
								break;
							case BrandConstance.CAR_INFO_MAG_ACTIVITY:
								sendBroadcast(new Intent("CAR_INFO_MAG_BRAND_CHOOSE"));
								break;
							}
							
							CarApp.finishBrandActivity();
						}else{
							startActivity(new Intent(SeriesActivity.this,
									YearActivity.class));
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					Toast.makeText(SeriesActivity.this, "网络无法连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the left button is handled; the right one is hidden in findViews, so this switch
		// has no case for it.
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			finish();
			break;
		}
	}
}
