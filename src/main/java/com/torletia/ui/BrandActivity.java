/*
 * Shows a letter-indexed list of brands with an "unlimited" row on top. The brand data is parsed
 * from a bundled raw JSON resource the first time and later taken from the shared cache in
 * InitializationInfo. onCreate calls initialization, findViews and bindEvent in that order,
 * because each later step uses fields the earlier ones set. A floating letter TextView is attached
 * to the window and handed to the sidebar together with the list view. Tapping the header clears
 * every shared selection and broadcasts the choice, while tapping a brand records it and opens
 * TypeActivity; the async loader callbacks can also replace the list from a network response.
 */
package com.torletia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldalix.adapter.BrandAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.BrandConstance;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.constance.InitializationInfo;
import com.zaldalix.modle.BrandInfo;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.CarApp;
import com.torletia.tools.JsonUtils;
import com.torletia.view.IndexListSideBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 品牌 页面
 */
public class BrandActivity extends BaseActivity implements View.OnClickListener,IAsynActivity {
	public static final String TAG = "BrandActivity"; 

	private Button btn_navigate_left;
	private Button btn_navigate_right;
	private TextView title;
	private BrandAdapter mBrandAdapter;
	
	TextView indexDialogText;
	IndexListSideBar index_list_sidebar;
	
	private View list_head;
	private TextView list_head_tv;
	
	private JsonUtils mJsonUtils;

	private LayoutInflater mLayoutInflater;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams indexDialogLayoutParams;

	private ListView mListView;// 列表
	
	private LayoutInflater inflater;
	private ArrayList<String> indexList;
	/**
	 * Public and static, so it outlives this instance; set from the cache in onCreate and replaced
	 * by dataParse.
	 */
	public static ArrayList<BrandInfo> dataList;
	public static ProgressBar mProgressBar;
	/**
	 * Holds the "actTag" extra of the launching intent, or null if it is absent;
	 * BrandSeriesActivity also reads it to choose which screen's static fields receive the
	 * selection.
	 */
	public static String actFromFlag;
	
	/**
	 * Maps each loader's id to the loader; an entry is added only when a network is available and
	 * the loader was started.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;// 加载器堆栈
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.letter_brand_layout);
		// The steps after this one use the inflaters, window manager, list view and sidebar, so
		// all of them must be set up here first.
		this.initialization();
		this.findViews();
		this.bindEvent();

		InputStream is = null;
		BufferedReader in = null;

		is = getResources().openRawResource(R.raw.app_brand);
		try {
			in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String line = null;
		StringBuffer buffer = new StringBuffer();
		try {
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
			// The resource is read every time, but it is parsed only when the cache is empty;
			// after that the cached list is reused.
			if (InitializationInfo.brandDataList == null) { 
				dataList = mJsonUtils.getBrand(buffer.toString());
				InitializationInfo.brandDataList = dataList;
			} else { 
				dataList = InitializationInfo.brandDataList;
			}

			// Adds one letter per brand in list order, with duplicates kept, so two brands under
			// "A" give "A","A" and letter positions match adapter positions.
			for (int i = 0; i < dataList.size(); i++) {
				indexList.add(dataList.get(i).getLetter());
			}

			// 初始化索引列表的提示文本相关内容
			indexDialogText = (TextView) mLayoutInflater.inflate(
					R.layout.index_list_position, null);
			// The overlay is not focusable and not touchable, so touches pass through to the list
			// underneath it, and it is sized to its content.
			indexDialogLayoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
		    // Added here and again in onRestart, removed in onStop. Every addView needs a matching
		    // removeView, or the view stays attached to the window.
		    mWindowManager.addView(indexDialogText, indexDialogLayoutParams);

			// The adapter receives the letter list and the sidebar as well as the brand data.
			mBrandAdapter = new BrandAdapter(this, indexList, index_list_sidebar);
			mBrandAdapter.setData(dataList);
			mBrandAdapter.notifyDataSetChanged();

			//品牌listview头布局中的“不限”选项
			list_head = inflater.inflate(R.layout.location_head_title, null);
			list_head_tv = (TextView) list_head.findViewById(R.id.city_name);
			list_head_tv.setText(getResources().getString(R.string.txt_unlimited));
			// 设置表头
			mListView.addHeaderView(list_head);
			
			// 品牌添加Adapter
			mListView.setAdapter(mBrandAdapter);
 
			// The sidebar gets the floating letter view and the list it controls.
			index_list_sidebar.setTextView(indexDialogText);
			index_list_sidebar.setListView(mListView);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs only after onStop, so this attaches the view again after onStop removed
		// it.
		mWindowManager.addView(indexDialogText, indexDialogLayoutParams);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try {
			// If removal fails, for example because the view is not attached, the exception is
			// only printed and onStop still finishes.
			mWindowManager.removeView(indexDialogText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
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
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mLayoutInflater = LayoutInflater.from(this);
		// 添加车品牌activity
		CarApp.addBrandActivity(BrandActivity.this);
		
		Intent intent = getIntent();
		// Read once in initialization, so it stays the same until another instance sets it again.
		actFromFlag = intent.getStringExtra("actTag");

		indexList = new ArrayList<String>();

		Log.i(TAG, "actFromFlag="+actFromFlag);
		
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

		index_list_sidebar = (IndexListSideBar) findViewById(R.id.index_list_sidebar);
		
		mListView = (ListView) findViewById(R.id.brand_listview);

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
					if(position == 0){ 
						BrandConstance.mBrandInfo = null;
						BrandConstance.mType = null;
						BrandConstance.mSeriesTypeInfo = null;
						BrandConstance.mYearInfo = null;
						BrandConstance.mBrandSeriesInfo = null;
						
						//选择品牌的广播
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
						 
						default:
							break;
						}
						CarApp.finishBrandActivity();
					}else{ 
						//设置选中的品牌
						BrandConstance.mBrandInfo = dataList.get(position-1);
						
						if(BrandConstance.mBrandInfo!=null){
							// The brand id goes only to the static field of the screen named by
							// actFromFlag; if the flag is null or matches no name, no field is
							// set.
							if (actFromFlag!=null) {
								if (actFromFlag.equals("GetBuyCarAct")) {
									GetBuyCarAct.brandId = BrandConstance.mBrandInfo.getBrandId();
								} else if (actFromFlag.equals("PublishActivity")) {
									PublishActivity.brandId = BrandConstance.mBrandInfo.getBrandId();
								} else if (actFromFlag.equals("EditMyPublishActivity")) {
									EditMyPublishActivity.brandId = BrandConstance.mBrandInfo.getBrandId();
								} else if (actFromFlag.equals("BaseActivity")) {
									EvaluateActivity.brand_id = BrandConstance.mBrandInfo.getBrandId();
								} else if (actFromFlag.equals("EvaluateFastActivity")) {
									EvaluateFastActivity.brand_id = BrandConstance.mBrandInfo.getBrandId();
									Log.i(TAG, "EvaluateFastActivity.brand_id="+EvaluateFastActivity.brand_id);
								}
							}
							
							Log.i(TAG, "mBrandInfo.brandId="+BrandConstance.mBrandInfo.getBrandId());
							Log.i(TAG, "mBrandInfo.getBrandName()="+BrandConstance.mBrandInfo.getBrandName());
						}
						
						Intent brandIntent = new Intent(BrandActivity.this,TypeActivity.class);
						//传入选中的品牌在List中的位置
						brandIntent.putExtra("brand",position-1);
						// The "search_brand" flag is passed on unchanged, defaulting to false when
						// it is absent.
						brandIntent.putExtra("search_brand",getIntent().getBooleanExtra("search_brand", false));  
						BrandActivity.this.startActivity(brandIntent);  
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ArrayList<NameValuePair> getCarInitValuePair() {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

		return parameters;
	}


	@Override
	public void beforeLoad() {
		
	}

	@Override
	public void asynLoad(List<NameValuePair> params, String url, int msgType) {
		// If there is no network, the loader is neither executed nor stored, so it never appears
		// in loaderStack.
		AsynLoader loader = new AsynLoader(this, url, msgType);
		if (loader.hasNetWork(this)) {
			loader.execute(params, null);
			loaderStack.put(loader.getId(), loader);
		}
	}

	@Override
	public int dataParse(String jsonData, int msgType) {
		switch (msgType) {
		// An APP_INIT_BRAND response replaces both the screen's list and the shared cache.
		case HttpConstance.APP_INIT_BRAND:
			dataList = mJsonUtils.getBrand(jsonData);
			InitializationInfo.brandDataList = dataList;
			break;
		 

		default:
			break;
		}
		return 0;
	}

	@Override
	public void afterLoad(int resultCode, int msgType) {
		// Rebinds the adapter to the current list and hides the progress bar whatever resultCode
		// is.
		mBrandAdapter.setData(dataList);
		mBrandAdapter.notifyDataSetChanged();  

		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadError(int loadErrorType) {
		
	}
}
