/*
 * Lists the types of one brand. The brand's index comes from the "brand" extra and is looked up in
 * BrandActivity.dataList. Row 0 is an "unlimited" header. In search mode, picking it clears the
 * BrandConstance selections, sends a broadcast chosen by BrandConstance.ACTIVITY and calls
 * CarApp.finishBrandActivity. Picking a type stores it in BrandConstance.mType and opens
 * SeriesActivity with the same "search_brand" flag.
 */
package com.torletia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldalix.adapter.TypeAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.constance.BrandConstance;
import com.zaldalix.modle.BrandInfo;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.CarApp;
import com.torletia.tools.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TypeActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "BrandActivity";
	public static ArrayList<BrandInfo> dataList;
	private Button btn_navigate_right;
	private Button btn_navigate_left;
	private TextView title;
	private LayoutInflater inflater;
	private View list_head;
	private TextView list_head_tv;
	private TypeAdapter mTypeAdapter;
	private JsonUtils mJsonUtils;
	private ListView mListView;
	private HashMap<Integer, AsynLoader> loaderStack;
	/**
	 * Static and set in findViews. It is hidden as soon as the list is filled, since the data is
	 * already in memory.
	 */
	public static ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.brand_layout);
		initialization();
		findViews();
		bindEvent();// 事件交互
		// Needs BrandActivity.dataList to be filled and the "brand" index (default 0) to be in
		// range. It must run after findViews, which creates the adapter.
		mTypeAdapter.setData(BrandActivity.dataList.get(getIntent().getIntExtra("brand", 0)).getTypeList());
		mTypeAdapter.notifyDataSetChanged();
		mProgressBar.setVisibility(View.GONE);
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
	public void initialization() {
		super.initialization();
		mJsonUtils = new JsonUtils();
		loaderStack = new HashMap<Integer, AsynLoader>();
		inflater = getLayoutInflater();
		// Registers this screen with CarApp, which is paired with the CarApp.finishBrandActivity
		// call made when the header is chosen.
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
		mListView = (ListView) findViewById(R.id.brand_listview);
		mTypeAdapter = new TypeAdapter(this);
		list_head = inflater.inflate(R.layout.location_head_title, null);
		list_head_tv = (TextView) list_head.findViewById(R.id.city_name);
		list_head_tv.setText(getResources().getString(R.string.txt_unlimited));
		// The header takes position 0 and shifts every data row down by one.
		mListView.addHeaderView(list_head);
		mListView.setAdapter(mTypeAdapter);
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
				// Outside search mode, tapping the header does nothing.
				if (position == 0) {
					if(getIntent().getBooleanExtra("search_brand", false)){
						// Clears the type, series type, year and series selections together.
						BrandConstance.mType = null;
						BrandConstance.mSeriesTypeInfo = null;
						BrandConstance.mYearInfo = null;
						BrandConstance.mBrandSeriesInfo = null;
						// Each known caller gets its own action. An unknown value sends no
						// broadcast, but the brand screens are still finished.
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
						default :
							break;
						}
						CarApp.finishBrandActivity();
					}
				} else {
					// 列表首项为表头，数据下标需减一
					BrandConstance.mType = BrandActivity.dataList
							.get(getIntent().getIntExtra("brand", 0)).getTypeList().get(position - 1);
					Intent brandIntent = new Intent(TypeActivity.this, SeriesActivity.class);
					// Passes the search flag on so the next screen handles its header the same
					// way.
					brandIntent
							.putExtra("search_brand", getIntent().getBooleanExtra("search_brand",
									false));
					startActivity(brandIntent);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:// 返回
			finish();
			break;

		default:
			break;
		}
	}

}
