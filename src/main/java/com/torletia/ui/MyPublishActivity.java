/*
 * Lists the items the stored user has published in a pull-to-refresh list that the server delivers
 * page by page. A long press on an item opens its edit screen. onCreate runs initialization, which
 * requests page 1, and then findViews and bindEvent. Pulling down asks for page 1 again, and
 * scrolling to the bottom asks for the next page. dataParse turns each response into items and
 * returns the codes that afterLoad handles, and afterLoad fills the adapter and the count label.
 * pageNum and loadComplete are the shared state: pageNum picks the page and whether results
 * replace or extend the list, and loadComplete holds back overlapping page requests.
 */
package com.torletia.ui;

import android.content.Intent;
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

import com.zaldalix.adapter.MyPublishAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.modle.LocationInfo;
import com.zaldalix.modle.MyPublishItemParcelable;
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

public class MyPublishActivity extends BaseActivity implements View.OnClickListener,
		IAsynActivity {
	private Button btn_navigate_left;
	private Button btn_navigate_right;
	/**
	 * Static, so it refers to the bar of the most recently created instance.
	 */
	public static ProgressBar mProgressBar;
	/**
	 * Current page number, starting at 1. It is sent as pageIndex, and page 1 means results
	 * replace the list.
	 */
	private int pageNum;
	private TextView title;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private LayoutInflater inflater;
	private MyPublishAdapter mMyPublishAdapter;
	public static LocationInfo mLocationInfo;
	private HashMap<Integer, AsynLoader> loaderStack;
	/**
	 * Every item received from page 1 through pageNum. The adapter shows this list.
	 */
	private ArrayList<MyPublishItemParcelable> sumDataCarList;
	/**
	 * False until afterLoad first runs, and false again while a page request is in flight.
	 */
	private boolean loadComplete;
	private JsonUtils mJsonUtils;
	private TextView new_count;
	private DialogUtil mDialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_publish_layout);
		// Set before initialization, because that method sends the first request with this page
		// number.
		pageNum = 1;
		initialization();
		findViews();
		bindEvent();
		AsynLoader task = new AsynLoader(MyPublishActivity.this);
		task.hasNetWork(MyPublishActivity.this);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		// Returning true consumes the long press, so no item click follows it. The chosen item is
		// passed as a Parcelable extra under the key "MyPublishItemParcelable".
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Checks that the adapter exists before the item is read from it at this position.
				if (mMyPublishAdapter != null) {
					MyPublishItemParcelable itemParcelable = (MyPublishItemParcelable) mMyPublishAdapter
							.getItem(position);
					Intent editMyPublishActivity = new Intent(
							MyPublishActivity.this,
							EditMyPublishActivity.class);
					editMyPublishActivity.putExtra("MyPublishItemParcelable",
							itemParcelable);
					startActivity(editMyPublishActivity);
				}
				return true;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is visible. For example, first 12 plus 8 visible equals a
				// total of 20.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 1 && loadComplete) {
					// A list that fits entirely on screen, for example 3 rows all visible, never
					// requests more.
					if (totalItemCount > visibleItemCount) {
						// Cleared before pageNum rises, so repeated scroll callbacks do not skip
						// pages.
						loadComplete = false;
						pageNum = pageNum + 1;
						asynLoad(
								getCarListValuePair(),
								getResources().getString(
										R.string.get_my_publish_list_url),
								HttpConstance.MY_PUBLISH);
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
						// Back to page 1, so dataParse discards the accumulated items before
						// adding the fresh ones.
						pageNum = 1;
						asynLoad(
								getCarListValuePair(),
								getResources().getString(
										R.string.get_my_publish_list_url),
								HttpConstance.MY_PUBLISH);
					}
				});
	}

	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("我的发布");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hot_listview);
		// The inner ListView, which receives the adapter and the listeners.
		mListView = mPullToRefreshListView.getRefreshableView();
		mMyPublishAdapter = new MyPublishAdapter(this);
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
		// The list, map and parser are created first, because the asynLoad call below stores the
		// task in loaderStack and its results fill sumDataCarList.
		super.initialization();
		sumDataCarList = new ArrayList<MyPublishItemParcelable>();
		loaderStack = new HashMap<Integer, AsynLoader>();
		mJsonUtils = new JsonUtils();
		inflater = this.getLayoutInflater();
		asynLoad(getCarListValuePair(),
				getResources().getString(R.string.get_my_publish_list_url),
				HttpConstance.MY_PUBLISH);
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
			// The task is stored by id even if execute threw.
			loaderStack.put(task.getId(), task);
		} else {
			// Posted, because onCreate asks for the first page before findViews has run.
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
			case HttpConstance.MY_PUBLISH:
				ArrayList<MyPublishItemParcelable> dataList = mJsonUtils
						.getMyPublishListData(result);
				// Page 1 replaces the list, and later pages are appended. For example, 10 items on
				// page 1 and 7 on page 2 give 17.
				if (pageNum == 1) {
					sumDataCarList.clear();
				}
				sumDataCarList.addAll(dataList);
				if (dataList.size() > 0) {
					returnCode = HttpConstance.MY_PUBLISH;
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
		// This runs for every result, so a failed request also ends the spinner and the pull
		// indicator and allows paging again.
		mProgressBar.setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();
		loadComplete = true;
		Log.i("BaseActivity", "result=" + result);

		// 判断是否有网络,并且返回数据不为空
		switch (result) {
		// An empty page. On page 1 the now-empty list and a count of 0 are shown. On later pages
		// nothing on screen changes.
		case 0:
			try {
				if (pageNum == 1) {
					mMyPublishAdapter.setData(sumDataCarList);
					mListView.setAdapter(mMyPublishAdapter);
					mMyPublishAdapter.notifyDataSetChanged();
					new_count.setText(sumDataCarList.size() + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case HttpConstance.MY_PUBLISH:
			try {
				mMyPublishAdapter.setData(sumDataCarList);
				// The adapter is set only on page 1. Later pages just notify the adapter, so the
				// list keeps its scroll position.
				if (pageNum == 1) {
					mListView.setAdapter(mMyPublishAdapter);
				}
				mMyPublishAdapter.notifyDataSetChanged();
				new_count.setText(sumDataCarList.size() + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case HttpConstance.LODE_DATA_ERROR:
		// Both codes show the same toast.
		case -1:
			try {
				Toast.makeText(MyPublishActivity.this, "网络无法连接", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// A page that came back empty or failed is asked for again on the next scroll.
		if (result != HttpConstance.MY_PUBLISH && pageNum > 1) {
			// For example, if page 3 comes back with no items, pageNum drops to 2 and the next
			// scroll to the bottom asks for page 3 again.
			pageNum--;
		}
	}

	@Override
	public void onLoadError(int errCode) {
	}

	/**
	 * Returns appKey, appToken, the user_id from MainActivity's shared preferences (null if
	 * absent), and pageIndex written as decimal text, for example "3".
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

		BasicNameValuePair nameValuePair6 = new BasicNameValuePair("pageIndex",
				new Integer(pageNum).toString());
		valuePair.add(nameValuePair6);
		return valuePair;
	}

	@Override
	public void onClick(View v) {
		// Only the left header button is handled. It finishes the activity.
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			finish();
			break;
		default:
			break;
		}
	}
}
