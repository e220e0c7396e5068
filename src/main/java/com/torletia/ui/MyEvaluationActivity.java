/*
 * Shows the stored user's evaluation results in a pull-to-refresh list that the server delivers
 * page by page. onCreate runs initialization, which asks for page 1, and then findViews and
 * bindEvent. Pulling down asks for page 1 again, and scrolling to the bottom asks for the next
 * page. dataParse turns a response into items and returns the codes that afterLoad handles, and
 * afterLoad fills the adapter and the count label. pageNum decides which page is requested and
 * whether results replace or extend the list, and loadComplete holds back a second page request
 * until the running one has ended.
 */
package com.torletia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.MyEvaluationAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.modle.Evaluation;
import com.zaldalix.modle.LocationInfo;
import com.zaldalix.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.JsonUtils;
import com.torletia.view.PullToRefreshBase;
import com.torletia.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyEvaluationActivity extends BaseActivity implements View.OnClickListener,
		IAsynActivity {

	private Button btn_navigate_left;
	private Button btn_navigate_right;
	/**
	 * Static, so it holds the bar of whichever instance last ran findViews.
	 */
	public static ProgressBar mProgressBar;
	/**
	 * Page being requested or last requested, starting at 1. getCarListValuePair sends it as
	 * pageIndex, and dataParse and afterLoad branch on whether it is 1.
	 */
	private int pageNum;
	private TextView title;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private LayoutInflater inflater;
	private MyEvaluationAdapter myEvaluationAdapter;
	public static LocationInfo mLocationInfo;
	/**
	 * Each started task, keyed by its id.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	/**
	 * Items from page 1 up to pageNum, in arrival order. The adapter is given this list.
	 */
	private ArrayList<Evaluation> sumDataCarList;
	/**
	 * Starts false, so scroll paging cannot begin until afterLoad has run once. It is set false
	 * again when a page request starts.
	 */
	private boolean loadComplete;
	private JsonUtils mJsonUtils;
	private TextView new_count;
	private DialogUtil mDialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_evaluation_layout);
		// Must be set before initialization, which builds the first request from pageNum.
		pageNum = 1;
		initialization();
		findViews();
		bindEvent();
		AsynLoader task = new AsynLoader(MyEvaluationActivity.this);
		task.hasNetWork(MyEvaluationActivity.this);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is on screen. For example, rows 5 to 9 visible of 10
				// gives 5 + 5 == 10.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 1 && loadComplete) {
					// Only a list longer than the screen pages. If all 4 rows fit (4 visible of
					// 4), no further page is asked for.
					if (totalItemCount > visibleItemCount) {
						// Cleared first, so further onScroll calls during this request do not
						// raise pageNum again.
						loadComplete = false;
						pageNum = pageNum + 1;
						asynLoad(
								getCarListValuePair(),
								getResources().getString(
										R.string.my_evaluation_list_url),
								HttpConstance.MY_EVALUATION);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(
							View refreshView,
							int scrollDirction) {
						// Resetting to 1 makes dataParse clear the accumulated list, so the reload
						// replaces the list instead of adding to it.
						pageNum = 1;
						asynLoad(
								getCarListValuePair(),
								getResources().getString(
										R.string.my_evaluation_list_url),
								HttpConstance.MY_EVALUATION);
					}
				});
	}

	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("评估结果");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_left.setVisibility(View.VISIBLE);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hot_listview);
		// The inner ListView, which takes the adapter and the click and scroll listeners.
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDividerHeight(10);
		myEvaluationAdapter = new MyEvaluationAdapter(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		new_count = (TextView) findViewById(R.id.new_count);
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
		sumDataCarList = new ArrayList<Evaluation>();
		loaderStack = new HashMap<Integer, AsynLoader>();
		mJsonUtils = new JsonUtils();
		inflater = this.getLayoutInflater();

		asynLoad(getCarListValuePair(),
				getResources().getString(R.string.my_evaluation_list_url),
				HttpConstance.MY_EVALUATION);
	}

	@Override
	public void beforeLoad() {
	}

	@Override
	public void asynLoad(List<NameValuePair> action, String url, int actionType) {
		AsynLoader task = new AsynLoader(this, url, actionType);
		// Without a network nothing is sent and afterLoad takes the failure at once.
		boolean hasNet = task.hasNetWork(this);
		if (hasNet) {
			try {
				task.execute(action, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The task is stored even when execute threw.
			loaderStack.put(task.getId(), task);
		} else {
			// Posted, because initialization asks for the first page before findViews has run.
			new Handler().post(new Runnable() {
				public void run() {
					afterLoad(HttpConstance.NETWORK_NO_ACCESS, actionType);
				}
			});
		}
	}

	@Override
	public int dataParse(String result, int actionType) {
		int returnCode = 0;
		if (result != null && !"".equals(result)) {
			switch (actionType) {
			case HttpConstance.MY_EVALUATION:
				ArrayList<Evaluation> dataList = mJsonUtils
						.getMyEvaluationListData(result);
				Log.i("BaseActivity", "dataList.size=" + dataList.size());
				// Page 1 replaces the list. Any later page is appended, so page 2 with 10 items
				// after 10 items on page 1 gives 20.
				if (pageNum == 1) {
					sumDataCarList.clear();
				}
				sumDataCarList.addAll(dataList);
				Log.i("BaseActivity",
						"sumDataCarList.size=" + sumDataCarList.size());
				if (dataList.size() > 0) {
					returnCode = HttpConstance.MY_EVALUATION;
				}
				break;
			default:
				break;
			}
		} else {
			returnCode = -1;
		}
		return returnCode;
	}

	@Override
	public void afterLoad(int result, int actionType) {
		// These three resets run for every result, including failures. This ends the spinner and
		// the pull indicator and allows the next scroll to request a page.
		mProgressBar.setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();
		loadComplete = true;
		Log.i("BaseActivity", "result=" + result);

		// 判断是否有网络,并且返回数据不为空
		switch (result) {
		// An empty result. On page 1 the list and the count are still shown, so a refresh that
		// returns nothing clears the screen to 0. On later pages the screen is left unchanged.
		case 0:
			try {
				if (pageNum == 1) {
					Log.i("BaseActivity",
							"sumDataCarList.size=" + sumDataCarList.size());
					myEvaluationAdapter.setData(sumDataCarList);
					mListView.setAdapter(myEvaluationAdapter);
					myEvaluationAdapter.notifyDataSetChanged();
					new_count.setText(sumDataCarList.size() + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case HttpConstance.MY_EVALUATION:
			try {
				Log.i("BaseActivity",
						"sumDataCarList.size=" + sumDataCarList.size());
				myEvaluationAdapter.setData(sumDataCarList);
				// The adapter is set only for page 1. For later pages, notifyDataSetChanged
				// redraws the rows without setting the adapter again, which would jump the list
				// back to the top.
				if (pageNum == 1) {
					mListView.setAdapter(myEvaluationAdapter);
				}
				myEvaluationAdapter.notifyDataSetChanged();
				new_count.setText(sumDataCarList.size() + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case HttpConstance.LODE_DATA_ERROR:
		// Both codes show the same toast.
		case -1:
			try {
				Toast.makeText(MyEvaluationActivity.this, "网络无法连接", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// A page that failed to load is asked for again by the next scroll.
		if (result >= HttpConstance.NETWORK_NO_ACCESS && result <= HttpConstance.REPEATFAVORITE && pageNum > 1) {
			pageNum--;
		}
	}

	@Override
	public void onLoadError(int errCode) {
	}

	/**
	 * Builds the request fields: appKey, appToken, the user_id read from MainActivity's shared
	 * preferences (null if none is stored), and pageIndex as a decimal string, for example "2"
	 * when pageNum is 2.
	 */
	private ArrayList<NameValuePair> getCarListValuePair() {
		ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();

		BasicNameValuePair nameValuePair2 = new BasicNameValuePair("appKey",
				"YOUR_APP_KEY");
		valuePair.add(nameValuePair2);

		BasicNameValuePair nameValuePair4 = new BasicNameValuePair("appToken",
				"YOUR_APP_TOKEN");
		valuePair.add(nameValuePair4);

		String user_id = MainActivity.mSharedPreferences.getString("user_id",
				null);
		BasicNameValuePair nameValuePair5 = new BasicNameValuePair("user_id",
				user_id);
		valuePair.add(nameValuePair5);

		Log.i("BaseActivity", "pageNum=" + pageNum);

		BasicNameValuePair nameValuePair6 = new BasicNameValuePair("pageIndex",
				new Integer(pageNum).toString());
		valuePair.add(nameValuePair6);
		return valuePair;
	}

	@Override
	public void onClick(View v) {
		// Only the left header button is handled. It closes this screen.
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			finish();
			break;
		default:
			break;
		}
	}
}
