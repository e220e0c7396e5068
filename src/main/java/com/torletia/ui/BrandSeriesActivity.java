/*
 * Last step of the brand picker. It lists the series of the year selected earlier, read from
 * BrandConstance.mYearInfo, under an "unlimited" header row. onCreate fills the adapter only after
 * initialization, findViews and bindEvent, so mYearInfo must already be set when the screen
 * starts. Tapping a series stores it and copies its id into the static config-id field of the
 * screen named by BrandActivity.actFromFlag. When that screen already holds non-empty brand,
 * series and config ids, its brand label is set to the joined brand, type and series names, and
 * then the brand activities are closed.
 */
package com.torletia.ui;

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

import com.zaldalix.adapter.BrandSeriesAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.constance.BrandConstance;
import com.zaldalix.constance.GetBuyCarActLVitemConstance;
import com.zaldalix.constance.PublishActListItemConstance;
import com.zaldalix.modle.BrandSeriesInfo;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.CarApp;
import com.torletia.tools.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 品牌系列 页面
 */
public class BrandSeriesActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "BrandSeriesActivity";

	private Button btn_navigate_left;
	private Button btn_navigate_right;
	private TextView title;
	private BrandSeriesAdapter mBrandSeriesAdapter;

	private View list_head;
	private TextView list_head_tv;

	private JsonUtils mJsonUtils;
	
	private ListView mListView;// 列表
	private LayoutInflater inflater;
	public static ArrayList<BrandSeriesInfo> dataList;
	public static ProgressBar mProgressBar;
	
	private HashMap<Integer, AsynLoader> loaderStack;// 加载器堆栈
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.brand_layout);
		this.initialization();
		this.findViews();
		this.bindEvent();
		
		// The series list comes straight from the selected year, and nothing is loaded here, so
		// the progress bar is hidden at once.
		mBrandSeriesAdapter.setData(BrandConstance.mYearInfo.getBrandSeriesInfoList());
		mBrandSeriesAdapter.notifyDataSetChanged();
		
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		//友盟统计
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected void onResume() {  
		super.onResume();

		//友盟统计
		MobclickAgent.onResume(this);
		
	}

	@Override
	public void initialization() {
		super.initialization();
		
		mJsonUtils = new JsonUtils();
		loaderStack = new HashMap<Integer, AsynLoader>();
		this.inflater = getLayoutInflater();
		// 添加车品牌activity
		CarApp.addBrandActivity(BrandSeriesActivity.this);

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

		mListView = (ListView) findViewById(R.id.brand_listview);
		
		// The adapter is created and attached here, with no data yet; onCreate supplies the data
		// after bindEvent.
		mBrandSeriesAdapter = new BrandSeriesAdapter(BrandSeriesActivity.this);
		
		//品牌系列listview头布局中的“不限”选项
		list_head = inflater.inflate(R.layout.location_head_title, null);
		list_head_tv = (TextView) list_head.findViewById(R.id.city_name);
		list_head_tv.setText(getResources().getString(R.string.txt_unlimited));
		// 设置表头
		mListView.addHeaderView(list_head);

		// 品牌系列添加Adapter
		mListView.setAdapter(mBrandSeriesAdapter);

		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//listview有header，position-1
				//品牌系列不限的时候position为0
				if(position != 0){

					//设置选中的系列
					BrandConstance.mBrandSeriesInfo = BrandConstance.mYearInfo.getBrandSeriesInfoList().get(position-1);

					if(BrandConstance.mBrandSeriesInfo!=null){
						// The same flag names used in BrandActivity pick the target screen; a null
						// or unmatched flag sets no field.
						if (BrandActivity.actFromFlag!=null) {
							if (BrandActivity.actFromFlag.equals("GetBuyCarAct")) {
								GetBuyCarAct.brandConfigId = BrandConstance.mBrandSeriesInfo.getBrandSeriesId();
							} else if (BrandActivity.actFromFlag.equals("PublishActivity")) {
								PublishActivity.brandConfigId = BrandConstance.mBrandSeriesInfo.getBrandSeriesId();
							} else if (BrandActivity.actFromFlag.equals("EditMyPublishActivity")) {
								EditMyPublishActivity.brandConfigId = BrandConstance.mBrandSeriesInfo.getBrandSeriesId();
								
							} else if (BrandActivity.actFromFlag.equals("BaseActivity")) {
								EvaluateActivity.brand_config_id = BrandConstance.mBrandSeriesInfo.getBrandSeriesId();
								
							} else if (BrandActivity.actFromFlag.equals("EvaluateFastActivity")) {
								EvaluateFastActivity.brand_config_id = BrandConstance.mBrandSeriesInfo.getBrandSeriesId();
								Log.i(TAG, "EvaluateFastActivity.brand_config_id="+EvaluateFastActivity.brand_config_id);
							}
						}
						
						Log.i(TAG, "mBrandSeriesInfo.getBrandSeriesId()="+BrandConstance.mBrandSeriesInfo.getBrandSeriesId());
						Log.i(TAG, "mBrandSeriesInfo.getBrandSeriesName()="+BrandConstance.mBrandSeriesInfo.getBrandSeriesName());

						//发布公告和评估车的品牌选择步骤
						if(BrandActivity.actFromFlag!=null){
							if (BrandActivity.actFromFlag.equals("GetBuyCarAct")) {
								if(GetBuyCarAct.brandId != null && !GetBuyCarAct.brandId.equals("") &&
										GetBuyCarAct.brandSeriesId != null && !GetBuyCarAct.brandSeriesId.equals("") &&
											GetBuyCarAct.brandConfigId != null && !GetBuyCarAct.brandConfigId.equals("")){
									// The names are joined with no separator, so "A", "B" and "C"
									// give "ABC". The text fills the VEHICLE_BRAND slot, and the
									// adapter is told to redraw.
									GetBuyCarAct.dataList[GetBuyCarActLVitemConstance.VEHICLE_BRAND] = BrandConstance.mBrandInfo.getBrandName()+
											BrandConstance.mSeriesTypeInfo.getSeries_name()+
											BrandConstance.mBrandSeriesInfo.getBrandSeriesName();
									GetBuyCarAct.mGetBuyCarListAdapter.notifyDataSetChanged();
								}
							} else if (BrandActivity.actFromFlag.equals("PublishActivity")) {
								if(PublishActivity.brandId != null && !PublishActivity.brandId.equals("") &&
										PublishActivity.brandSeriesId != null && !PublishActivity.brandSeriesId.equals("") &&
											PublishActivity.brandConfigId != null && !PublishActivity.brandConfigId.equals("")){
									PublishActivity.dataList[PublishActListItemConstance.VEHICLE_BRAND] = BrandConstance.mBrandInfo.getBrandName()+
											BrandConstance.mSeriesTypeInfo.getSeries_name()+
											BrandConstance.mBrandSeriesInfo.getBrandSeriesName();
									PublishActivity.mPublishListAdapter.notifyDataSetChanged();
								}
							} else if (BrandActivity.actFromFlag.equals("EditMyPublishActivity")) {
								if(EditMyPublishActivity.brandId != null && !EditMyPublishActivity.brandId.equals("") &&
										EditMyPublishActivity.brandSeriesId != null && !EditMyPublishActivity.brandSeriesId.equals("") &&
											EditMyPublishActivity.brandConfigId != null && !EditMyPublishActivity.brandConfigId.equals("")){
									EditMyPublishActivity.dataList[PublishActListItemConstance.VEHICLE_BRAND] = BrandConstance.mBrandInfo.getBrandName()+
										BrandConstance.mSeriesTypeInfo.getSeries_name()+
										BrandConstance.mBrandSeriesInfo.getBrandSeriesName();
									EditMyPublishActivity.mPublishListAdapter.notifyDataSetChanged();
								}
							} else if (BrandActivity.actFromFlag.equals("BaseActivity")) {
								if(EvaluateActivity.brand_id != null && !EvaluateActivity.brand_id.equals("") &&
										EvaluateActivity.brand_series_id != null && !EvaluateActivity.brand_series_id.equals("") &&
											EvaluateActivity.brand_config_id != null && !EvaluateActivity.brand_config_id.equals(""))	{
									// For the evaluation screens the label is written directly
									// into their TextView instead of a list slot.
									EvaluateActivity.brand_tv.setText(
											BrandConstance.mBrandInfo.getBrandName()+
											BrandConstance.mSeriesTypeInfo.getSeries_name()+
											BrandConstance.mBrandSeriesInfo.getBrandSeriesName());
								}
								
							} else if (BrandActivity.actFromFlag.equals("EvaluateFastActivity")) {
								if(EvaluateFastActivity.brand_id != null && !EvaluateFastActivity.brand_id.equals("") &&
										EvaluateFastActivity.brand_series_id != null && !EvaluateFastActivity.brand_series_id.equals("") &&
											EvaluateFastActivity.brand_config_id != null && !EvaluateFastActivity.brand_config_id.equals(""))	{
									EvaluateFastActivity.brand_tv.setText(
											BrandConstance.mBrandInfo.getBrandName()+
											BrandConstance.mSeriesTypeInfo.getSeries_name()+
											BrandConstance.mBrandSeriesInfo.getBrandSeriesName());
									Log.i(TAG, EvaluateFastActivity.brand_tv.getText().toString());
								}
							} 
						}

						// Runs only when a series was stored, whether or not a label was updated,
						// and leaves the brand flow.
						CarApp.finishBrandActivity();
					}
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_navigate_left:
			this.finish();
			break;
		case R.id.btn_navigate_right:

			break;

		}
	}
}
