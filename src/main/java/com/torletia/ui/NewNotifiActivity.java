/*
 * Shows a paged list of notifications fetched by HTTP POST and kept in static fields, so rows,
 * page number and load flag outlive one instance of the screen. Every list request goes through
 * asynLoad, which starts a new AsynLoader. Replies come back through the IAsynActivity callbacks:
 * dataParse merges rows into sumDataCarList and returns -1, 0 or 1001, and afterLoad acts on that
 * code. The scroll listener raises pageNum, pull-to-refresh sets it to 1, and afterLoad lowers it
 * again when a later page brings nothing. Tapping a row shows its content in a dialog whose
 * confirm button posts a have_view flag with the row's id.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.zaldalix.adapter.NewNotifiAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.modle.LocationInfo;
import com.zaldalix.modle.Notification;
import com.zaldalix.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.HttpHelper;
import com.torletia.tools.JsonUtils;
import com.torletia.view.PullToRefreshBase;
import com.torletia.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewNotifiActivity extends BaseActivity implements
		View.OnClickListener, IAsynActivity {
	public static final String TAG = "NewNotifiActivity";
	private TextView title;
	private Button btn_navigate_left;
	private Button btn_navigate_right;

	private LayoutInflater inflater;
	private DialogUtil mDialogUtil;

	/**
	 * Static, so rows stay after the screen closes and are shown at once by findViews on the next
	 * visit; only a parsed page-1 reply clears it.
	 */
	public static ArrayList<Notification> sumDataCarList;
	private NewNotifiAdapter mNewNotifiAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Holds each started loader under its id; entries are added here and never removed in this
	 * class.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	public static ProgressBar mProgressBar;
	private JsonUtils mJsonUtils;
	public static LocationInfo mLocationInfo;
	/**
	 * Sent as pageIndex by getCarListValuePair. Being static, it starts at 0 in a new process and
	 * otherwise keeps the value left by the last visit.
	 */
	public static int pageNum;
	// 上一次加载是否已完成
	public static boolean loadComplete = false;
	/**
	 * Raw body of the last list reply, kept so afterLoad can read total_count from it.
	 */
	private String data;
	private TextView new_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_notifi_layout);

		// initialization data
		initialization();
		// find UI control
		findViews();
		// bind Event
		bindEvent();
		// This loader is used only for hasNetWork; list pages are requested by the refresh and
		// scroll listeners in bindEvent.
		AsynLoader loader = new AsynLoader(NewNotifiActivity.this);
		loader.hasNetWork(NewNotifiActivity.this);
		// pageNum is static and stays the last page in the static list, so the next page request
		// asks for the page after the rows shown.
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(NewNotifiActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(NewNotifiActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void bindEvent() {
		// bind button events
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);

		// when user clicks a notification
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mNewNotifiAdapter != null) {
					final Notification n = (Notification) mNewNotifiAdapter
							.getItem(position);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							NewNotifiActivity.this);
					builder.setTitle("通知详情");
					builder.setMessage(n.getContent());
					// Copied into a final local so the anonymous task below can send it as
					// noti_id.
					final long notification_id = n.getId();
					builder.setPositiveButton("已阅读",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (dialog != null) {
										dialog.dismiss();
									}
									try {
										// Posts have_view=1 and the row id off the main thread;
										// the reply is only parsed for is_success and the list is
										// not reloaded.
										new AsyncTask<String, String, String>() {

											@Override
											protected String doInBackground(
													String... params) {
												String result = null;
												try {

													List<NameValuePair> pare = new ArrayList<NameValuePair>();
													BasicNameValuePair bnvp = new BasicNameValuePair(
															"have_view", "1");
													pare.add(bnvp);
													BasicNameValuePair bnvp1 = new BasicNameValuePair(
															"noti_id",
															notification_id
																	+ "");
													pare.add(bnvp1);
													HttpHelper request = new HttpHelper();
													result = request
															.httpPost(
																	NewNotifiActivity.this
																			.getResources()
																			.getString(
																					R.string.get_notification_detail_url),
																	pare);

												} catch (Resources
														.NotFoundException e) {
													e.printStackTrace();
												} catch (HttpException e) {
													e.printStackTrace();
												}

												return result;
											}

											@Override
											protected void onPostExecute(
													String result) {
												Log.i(TAG, "result=" + result);
												// A null result, which the HTTP or resource errors
												// above leave in place, skips parsing.
												if (result != null
														&& !""
																.equals(result)) {
													try {
														JSONObject json = new JSONObject(
																result);
														boolean is_success = json
																.getBoolean("is_success");
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										}.execute();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The last row is on screen when first plus visible equals total, e.g. 5 + 5 = 10.
				// The loadComplete check stops a second request while one is running.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount
						&& totalItemCount > 1 && loadComplete) {

					Log.i(TAG, "firstVisibleItem=" + firstVisibleItem);
					Log.i(TAG, "visibleItemCount=" + visibleItemCount);
					Log.i(TAG, "totalItemCount=" + totalItemCount);
					Log.i(TAG, "loadComplete=" + loadComplete);
					Log.i(TAG, "firstVisibleItem=" + firstVisibleItem);
					Log.i(TAG, "visibleItemCount=" + visibleItemCount);
					Log.i(TAG, "totalItemCount=" + totalItemCount);
					Log.i(TAG, "loadComplete=" + loadComplete);
					// Skips lists that fit on one screen. With 10 rows and 5 visible, pageNum goes
					// from 3 to 4 and page 4 is requested.
					if (totalItemCount > visibleItemCount) {
						loadComplete = false;
						pageNum++;
						asynLoad(getCarListValuePair(), getResources()
								.getString(R.string.get_notification_list_url),
								1001);
					}
				}
			}

		});

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(View view, int scrollDirction) {
						// Page 1 makes dataParse clear the list before it adds the reply, so a
						// refresh replaces the rows instead of adding to them.
						pageNum = 1;
						asynLoad(getCarListValuePair(), getResources()
								.getString(R.string.get_notification_list_url),
								1001);
					}

				});

	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);

		title.setText("最新通知");

		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);

		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);

		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText("已阅读");

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hot_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mNewNotifiAdapter = new NewNotifiAdapter(this);
		new_count = (TextView) findViewById(R.id.new_count);
		// initialization runs before this and creates the list, so the list is not null here. The
		// adapter is attached at once only if earlier rows exist.
		if (sumDataCarList != null) {
			if (sumDataCarList.size() > 0) {
				mNewNotifiAdapter.setData(sumDataCarList);
				mListView.setAdapter(mNewNotifiAdapter);
			}

			// -1 is the default when the Intent carries no noti_count, and it is then shown as 0.
			int noti_count = getIntent().getIntExtra("noti_count", -1);
			try {
				if (noti_count != -1) {
					new_count.setText(noti_count + "");
				} else {
					new_count.setText("0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void initialization() {
		super.initialization();

		// Created once per process; later instances reuse the same list and its rows.
		if (sumDataCarList == null) {
			sumDataCarList = new ArrayList<Notification>();
		}
		loaderStack = new HashMap<Integer, AsynLoader>();
		mJsonUtils = new JsonUtils();
		inflater = getLayoutInflater();
	}

	@Override
	public void beforeLoad() {
	}

	@Override
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {
		// A fresh loader is made per request. Without network nothing starts and afterLoad runs
		// at once with NETWORK_NO_ACCESS.
		AsynLoader loader = new AsynLoader(this, url, requestCode);
		// The loader is stored only when a request is actually started.
		if (loader.hasNetWork(this)) {
			try {
				loader.execute(params, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			loaderStack.put(loader.getId(), loader);
		} else {
			afterLoad(HttpConstance.NETWORK_NO_ACCESS, requestCode);
		}
	}

	@Override
	public int dataParse(String data, int requestCode) {
		int resultCode = 0;
		if (data == null || "".equals(data)) {
			resultCode = -1;
		} else {
			switch (requestCode) {
			case 1001:
				this.data = data;
				ArrayList<Notification> dataList = mJsonUtils
						.getNotifiactionListData(data);
				Log.i(TAG, "dataList.size=" + dataList.size());

				if (pageNum == 1) {
					sumDataCarList.clear();
				}
				sumDataCarList.addAll(dataList);
				if (dataList.size() > 0) {
					resultCode = 1001;
				}
				break;
			default:
				break;
			}
		}
		return resultCode;
	}

	@Override
	public void afterLoad(int result, int requestCode) {
		mProgressBar.setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();

		loadComplete = true;
		Log.i(TAG, "result=" + result);
		switch (result) {
		case -1:
			try {
				Toast.makeText(this, "网络无法连接", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1001:
			try {
				mNewNotifiAdapter.setData(sumDataCarList);
				if (pageNum == 1) {
					mListView.setAdapter(mNewNotifiAdapter);
				}
				mNewNotifiAdapter.notifyDataSetChanged();
				try {
					JSONObject json = new JSONObject(data);
					int noti_count = json.getInt("total_count");

					if (noti_count != -1) {
						new_count.setText(noti_count + "");
					} else {
						new_count.setText("0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case 0:
			try {
				if (pageNum == 1) {
					mNewNotifiAdapter.setData(sumDataCarList);
					mListView.setAdapter(mNewNotifiAdapter);

					mNewNotifiAdapter.notifyDataSetChanged();
					try {
						JSONObject json = new JSONObject(data);
						int noti_count = json.getInt("total_count");
						if (noti_count != -1) {
							new_count.setText(noti_count + "");
						} else {
							new_count.setText("0");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
		// A page that failed or brought no rows is asked for again on the next scroll.
		if (result != 1001 && pageNum > 1) {
			pageNum--;
		}
	}

	@Override
	public void onLoadError(int errorCode) {
	}

	/**
	 * Builds the list request: app key and token, user_id only when MainActivity's preferences
	 * hold one, and pageIndex from pageNum. pageNum must be set before the call, so pageNum 4
	 * sends "4".
	 */
	private ArrayList<NameValuePair> getCarListValuePair() {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

		BasicNameValuePair bnvp = new BasicNameValuePair("appKey", "YOUR_APP_KEY");// 附加参数
		parameters.add(bnvp);

		BasicNameValuePair bnvp6 = new BasicNameValuePair("appToken",
				"YOUR_APP_TOKEN");// 附加参数
		parameters.add(bnvp6);
		String user_id = MainActivity.mSharedPreferences.getString("user_id",
				null);
		if (user_id != null) {
			BasicNameValuePair bnvp1 = new BasicNameValuePair("user_id", user_id);// 附加参数
			parameters.add(bnvp1);

		}
		BasicNameValuePair bnvp2 = new BasicNameValuePair("pageIndex", Integer
				.valueOf(pageNum).toString());// 附加参数
		parameters.add(bnvp2);

		return parameters;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			// back to previous page
			this.finish();
			break;
		// The right button only writes a log line.
		case R.id.btn_navigate_right:
			Log.i(TAG, "-----zhengziai 开发中 !!!!!!!!");
			break;

		default:
			break;
		}
	}
}
