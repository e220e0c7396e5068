/*
 * Lists push messages for the stored user, fetched 20 rows at a time by a POST run in an AsyncTask
 * inside initData. findView must run before initData and bindEvent, because the task's result
 * handler and the listeners use the views, list and adapter it creates. The adapter is built on
 * dataList, so rows are added to that list and the adapter is then notified. Pull-to-refresh
 * reloads page 1 with clearAll set. Scrolling to the last row asks for the next page when
 * canChangePage allows it.
 */
package com.torletia.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.PushAdapter;
import com.zaldalix.util.SharedPrefrenceDataUtils;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.HttpHelper;
import com.torletia.tools.JsonUtils;
import com.torletia.view.PullToRefreshBase;
import com.torletia.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 推送消息列表
 */
public class PushActivity extends Activity {
	private ListView listView;// 推送消息list
	private PushAdapter pushAdapter;// push list adapter
	private List<Map<String, String>> dataList;// 推送消息数据
	private PullToRefreshListView pull;// 下拉刷新控件

	/**
	 * Sent as pageSize with each request and used to judge whether a reply was a full page.
	 */
	private int pageSize = 20;
	/**
	 * Paging stays on while a page comes back full: 20 rows keeps it true, 7 sets it false. It is
	 * off while a page request runs; an empty page leaves it off, a failed one turns it on again.
	 */
	private boolean canChangePage = true;// 是否可以进行分页操作
	/**
	 * Number of the last page requested; raised by the scroll listener, lowered when a later page
	 * fails, and set to 1 by a refresh that brings rows.
	 */
	private int page = 1;
	private View progressLay;// 进度条
	private View pageProgress;// 分页的进度条
	private TextView title; // title
	private Button btn_navigate_left;// 返回键
	private Button btn_navigate_right;// 右侧按钮(隐藏)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_layout);
		findView();
		initData(1, false);
		bindEvent();
	}

	private void bindEvent() {
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(View view, int scrollDirction) {
				initData(1, true);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when scrolling stops on the last row; page is raised before
				// the request, and paging waits until its reply.
				if (canChangePage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					canChangePage = false;
					pageProgress.setVisibility(View.VISIBLE);
					initData(++page, false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * clearAll empties dataList and sets page back to 1 only once new rows have arrived, so a
	 * refresh that returns nothing keeps the old rows and their page.
	 */
	private void initData(final int pageIndex, final boolean clearAll) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				HttpHelper dataGetTools = new HttpHelper();
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("userId", SharedPrefrenceDataUtils.getLoadUserId(getApplicationContext())));
				pairs.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
				pairs.add(new BasicNameValuePair("pageSize", pageSize + ""));
				try {
					// Returns null on a resource or HTTP error, and onPostExecute treats null as a
					// lost connection.
					return dataGetTools.httpPost(getResources().getString(R.string.serviceLink) + "/openapi/getNotificationByUserId.json", pairs);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				// Both progress views and the pull animation are reset before the reply is
				// checked, whatever its outcome.
				pageProgress.setVisibility(View.GONE);
				progressLay.setVisibility(View.GONE);
				pull.onRefreshComplete();
				if (null != result) {
					// The first parsed map must hold isSuccess equal to "true" in any case. Its
					// notification_list value is itself a JSON string, parsed again into rows.
					List<Map<String, String>> resultList = JsonUtils.getDataFromJsonStr(result, null);
					if (resultList != null && resultList.size() > 0 
							&& resultList.get(0).get("isSuccess").equalsIgnoreCase("true")) {//操作成功
						List<Map<String, String>> datas = JsonUtils.getDataFromJsonStr(resultList.get(0).get("notification_list"), null);
						if (datas != null && datas.size() > 0) {
							if (clearAll) {
								dataList.clear();
								page = 1;
							}
							dataList.addAll(datas);
							pushAdapter.notifyDataSetChanged();
							
							// 20 or 40 rows leave paging on; 7 rows, a partial page, mean nothing
							// is left.
							if (datas.size() % pageSize == 0) {// 还可以进行分页
								canChangePage = true;
							} else {// 已经没有信息可以显示了
								canChangePage = false;
							}
						} else {
							Toast.makeText(getApplicationContext(), R.string.notFoundPushInfo, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), R.string.notFoundPushInfo, Toast.LENGTH_SHORT).show();
						if (pageIndex > 1) { // the failed page is asked for again
							page--;
							canChangePage = true;
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.network_can_not_connect, Toast.LENGTH_SHORT).show();
					if (pageIndex > 1) { // the failed page is asked for again
						page--;
						canChangePage = true;
					}
				}
			}
		}.execute();
	}

	private void findView() {
		pull = (PullToRefreshListView) findViewById(R.id.pullListView);
		listView = pull.getRefreshableView();
		// Created once and handed to the adapter; later it is only cleared and filled, never
		// replaced.
		dataList = new ArrayList<Map<String, String>>();
		pushAdapter = new PushAdapter(PushActivity.this, dataList);
		listView.setAdapter(pushAdapter);
		progressLay=findViewById(R.id.cloadProgress);
		// Visible until the first reply arrives, when onPostExecute hides it.
		progressLay.setVisibility(View.VISIBLE);

		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.txt_carPushInfo));
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PushActivity.this.finish();
			}
		});
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setVisibility(View.GONE);
		
		// Shown by the scroll listener while a page loads and hidden in onPostExecute.
		pageProgress=findViewById(R.id.wait_page);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(PushActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(PushActivity.this);
	}
}
