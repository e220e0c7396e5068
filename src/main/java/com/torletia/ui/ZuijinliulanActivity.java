/*
 * Builds its list by walking the inventory one page at a time. onCreate asks for page 1, dataParse
 * keeps the cars whose fresh flag is "0", and afterLoad asks for the next page for as long as
 * pages come back non-empty. pageNum and dataList carry state between these round trips. The list
 * is filled only once per screen, since onResume does not reload.
 */
package com.torletia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.CarInfoMagAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.modle.CheYuanKu;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 最近浏览: the broker's cars whose detail he has opened. Opening a car from 最新车源 or the
 * inventory sends have_view=1, and the server then clears the car's fresh flag; so this screen
 * reads the broker's inventory (get_manager_car_list, all states, page after page until an empty
 * one) and keeps the cars with fresh "0". A tap opens the detail as the inventory does.
 */
public class ZuijinliulanActivity extends BaseActivity implements View.OnClickListener,
		IAsynActivity {
	public static final String TAG = "ZuijinliulanActivity";
	/**
	 * Returned by dataParse for a non-empty page; 0 means an empty page, and anything else is an
	 * AsynLoader failure.
	 */
	private static final int CAR_PAGE = 1001;

	private TextView title;
	private Button btn_navigate_left;
	private Button btn_navigate_right;
	private ListView mListView;
	private ArrayList<CheYuanKu> dataList;
	private CarInfoMagAdapter mCarInfoMagAdapter;
	private HashMap<Integer, AsynLoader> loaderStack;
	private JsonUtils mJsonUtils;
	private int pageNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses the notes screen's layout; only the title and buttons differ.
		setContentView(R.layout.yuetanjilu_layout);
		initialization();
		findViews();
		bindEvent();
		// Set before the first request, since getCarListValuePair reads it.
		pageNum = 1;
		asynLoad(getCarListValuePair(), getResources().getString(R.string.get_manager_car_list),
				CAR_PAGE);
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
		dataList = new ArrayList<CheYuanKu>();
		loaderStack = new HashMap<Integer, AsynLoader>();
		mJsonUtils = new JsonUtils();
	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("最近浏览");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		// No add action here, so the right button is hidden.
		btn_navigate_right.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.yuetanjilu_lv);
		mCarInfoMagAdapter = new CarInfoMagAdapter(this);
		mCarInfoMagAdapter.setData(dataList);
		mListView.setAdapter(mCarInfoMagAdapter);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ZuijinliulanActivity.this, CarResourcesInfoActivity.class);
				// position maps straight into dataList because the list has no header rows.
				intent.putExtra("car_id", dataList.get(position).getId());
				// The broker's view of the detail (owner contact), as the inventory opens it.
				intent.putExtra("tag", "CarInfoMagActivity");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_navigate_left) {
			finish();
		}
	}

	/**
	 * The broker's cars in any state (open -1, no trade_status), page pageNum.
	 */
	private ArrayList<NameValuePair> getCarListValuePair() {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("pageIndex", String.valueOf(pageNum)));
		parameters.add(new BasicNameValuePair("manager_id",
				MainActivity.mSharedPreferences.getString("user_id", null)));
		parameters.add(new BasicNameValuePair("open", "-1"));
		return parameters;
	}

	@Override
	public void beforeLoad() {
	}

	@Override
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {
		AsynLoader loader = new AsynLoader(this, url, requestCode);
		// If the network is gone at any page, the chain stops there and the cars already found
		// stay shown.
		if (loader.hasNetWork(this)) {
			loader.execute(params, null);
			loaderStack.put(loader.getId(), loader);
		}
	}

	@Override
	public int dataParse(String data, int requestCode) {
		// E.g. a page of 10 cars with 3 marked "0" adds 3 rows and still returns CAR_PAGE, because
		// the whole page's size, not the kept count, decides whether to go on.
		ArrayList<CheYuanKu> page = mJsonUtils.getCheYuanKuListData(data);
		for (CheYuanKu car : page) {
			if ("0".equals(car.getFresh())) {
				dataList.add(car);
			}
		}
		// A page with cars means the next one may have more; an empty page ends the loading.
		return page.size() > 0 ? CAR_PAGE : 0;
	}

	@Override
	public void afterLoad(int result, int requestCode) {
		// Refreshed on every reply, so rows appear page by page while later pages still load.
		mCarInfoMagAdapter.notifyDataSetChanged();
		if (result == CAR_PAGE) {
			// Incremented before the next request is built, since its pageIndex comes from
			// pageNum.
			pageNum++;
			asynLoad(getCarListValuePair(), getResources().getString(R.string.get_manager_car_list),
					CAR_PAGE);
		} else if (result != 0) {
			Toast.makeText(this, "网络无法连接", Toast.LENGTH_SHORT).show();
		} else if (dataList.isEmpty()) {
			Toast.makeText(this, "暂无浏览记录", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadError(int errorCode) {
	}
}
