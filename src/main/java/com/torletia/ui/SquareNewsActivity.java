/*
 * Shows a list of news items fetched from the get_news_list_url resource and opens a chosen item's
 * title and content in another screen. findViews starts one AsynLoader with request code NEWS, and
 * the IAsynActivity methods cover the stages of that load: beforeLoad shows a progress dialog,
 * dataParse turns the response into newsList and a result code, and afterLoad dismisses the dialog
 * and either fills the adapter or shows a toast. A tap passes the item to SquareNewsDetailAct, a
 * long press to NewsContentActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.SquareNewsAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.modle.LocationInfo;
import com.zaldalix.modle.SquareNews;
import com.zaldalix.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SquareNewsActivity extends BaseActivity implements
		View.OnClickListener, IAsynActivity {

	private DialogUtil mDialogUtil;
	private Button btn_navigate_left, btn_navigate_right;

	private int newsType = 0;

	private ListView news_lv;

	/**
	 * Replaced wholesale by each dataParse call; afterLoad hands this list to the adapter.
	 */
	private ArrayList<SquareNews> newsList;

	private SquareNewsAdapter mSquareNewsAdapter;

	// 管理 loader
	private HashMap<Integer, AsynLoader> loaderStack;

	// json解析 工具类
	private JsonUtils mJsonUtils;

	private TextView title;
	private LayoutInflater inflater;

	public static LocationInfo mLocationInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.square_news_layout_2);

		// initialization must run before findViews here, because findViews starts the load, which
		// needs loaderStack, mJsonUtils and mDialogUtil to exist.
		initialization();
		findViews();
		bindEvent();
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
		btn_navigate_left.setOnClickListener(this);
	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("新闻资讯");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		// Only the back button is used on this screen, so the right one is hidden.
		btn_navigate_right.setVisibility(View.GONE);

		news_lv = (ListView) findViewById(R.id.news_lv);
		mSquareNewsAdapter = new SquareNewsAdapter(this);
		news_lv.setAdapter(mSquareNewsAdapter);

		try {
			// afterLoad fills the adapter only when it gets back request code NEWS.
			asynLoad(getNewsListValuePair(),
					getResources().getString(R.string.get_news_list_url),
					HttpConstance.NEWS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent squareNewsDetailActIntent = new Intent(
						SquareNewsActivity.this, SquareNewsDetailAct.class);
				SquareNews sn = (SquareNews) mSquareNewsAdapter
						.getItem(position);
				// If getItem returns null the detail screen still opens, without extras, and shows
				// empty texts.
				if (sn != null) {
					try {
						squareNewsDetailActIntent.putExtra("content",
								sn.getContent());
						squareNewsDetailActIntent
								.putExtra("title", sn.getTitle());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				startActivity(squareNewsDetailActIntent);
			}
		});
		news_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true below consumes the long press, so no tap event follows it.
				SquareNews sn = (SquareNews) mSquareNewsAdapter.getItem(position);
				Intent newsContentIntent = new Intent(SquareNewsActivity.this,
						NewsContentActivity.class);
				newsContentIntent.putExtra("title", sn.getTitle());
				newsContentIntent.putExtra("content", sn.getContent());
				startActivity(newsContentIntent);
				return true;
			}
		});
	}

	@Override
	public void initialization() {
		super.initialization();

		try {
			newsList = new ArrayList<SquareNews>();
			loaderStack = new HashMap<Integer, AsynLoader>();
			mJsonUtils = new JsonUtils();
			// Progress dialog shown by beforeLoad and dismissed by afterLoad.
			mDialogUtil = new DialogUtil(this, DialogUtil.PROGRESS_DIALOG, null, "新闻资讯加载中...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载前
	public void beforeLoad() {
		try {
			mDialogUtil.showDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 异步加载
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {
		// When hasNetWork reports no network the loader is neither run nor stored.
		AsynLoader asynLoader = new AsynLoader(this, url, requestCode);
		if (asynLoader.hasNetWork(this)) {
			asynLoader.execute(params, null);
			// Loaders are kept by their id; a loader whose id is already present replaces the
			// older entry.
			loaderStack.put(asynLoader.getId(), asynLoader);
		}
	}

	// 数据解析
	public int dataParse(String data, int requestCode) {
		// Result codes: -1 for a null or empty response, 0 when parsing yields no items, otherwise
		// requestCode. Example: a response with three news items and requestCode NEWS returns
		// NEWS, and newsList then holds those three.
		int result;
		if (data != null && !"".equals(data)) {
			newsList = mJsonUtils.getNewsListData(data);
			if (newsList.size() > 0) {
				result = requestCode;
			} else {
				result = 0;
			}
		} else {
			result = -1;
		}
		return result;
	}

	// 解析完成后
	// result = requestCode,0,-1
	public void afterLoad(int result, int requestCode) {
		try {
			mDialogUtil.dismissDialog();
			// Any result other than -1, 0 or NEWS only dismisses the dialog.
			switch (result) {
			case -1:
				Toast.makeText(this, "网络无法连接", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(this, "无相关数据", Toast.LENGTH_SHORT).show();
				break;
			case HttpConstance.NEWS:
				// notifyDataSetChanged makes the ListView redraw with the new rows.
				mSquareNewsAdapter.setData(newsList);
				mSquareNewsAdapter.notifyDataSetChanged();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLoadError(int errorCode) {

	}

	/**
	 * Builds the appKey and appToken parameters sent with the news-list request.
	 */
	private ArrayList<NameValuePair> getNewsListValuePair() {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		BasicNameValuePair bnvp = new BasicNameValuePair("appKey", "YOUR_APP_KEY");
		parameters.add(bnvp);
		bnvp = new BasicNameValuePair("appToken",
				"YOUR_APP_TOKEN");
		parameters.add(bnvp);
		return parameters;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			finish();
			break;
		}
	}

}
