/*
 * Shows the signed-in user's saved entries in a pull-to-refresh list, loaded page by page from the
 * service and deletable one row at a time or in bulk. onCreate finds the views, attaches an
 * adapter over the shared dataList and fetches page 1. setData posts in the background, then on
 * the UI thread merges the parsed rows into dataList and sets canChangePage, which the scroll
 * listener reads to decide whether to ask for the next page. The header's right button swaps its
 * click listener to move between a select-all state and a delete state. Both delete paths confirm
 * through showDWaringAndIsSure, whose Handler gets 0 for yes.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.CollectionAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.util.SharedPrefrenceDataUtils;
import com.zaldalix.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.HttpHelper;
import com.torletia.tools.JsonUtils;
import com.torletia.view.PullToRefreshBase.OnRefreshListener;
import com.torletia.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * <p/>
 * 用户收藏对象展示类
 * 
 */
public class CollectionActivity extends BaseActivity {
	private Button btn_navigate_left;
	private Button btn_navigate_right;
	private TextView title;
	private PullToRefreshListView refreshView;
	/**
	 * Copied from onScroll so the row-tap popup can tell how many visible rows lie below the
	 * tapped one.
	 */
	private int visibleItemCount;
	private int firstVisibleItem;
	/**
	 * Rows asked for per page; a reply with exactly this many rows is taken to mean more pages may
	 * follow.
	 */
	private int pageSize = 20;
	private ListView listView;
	/**
	 * Set after each load: true only when the last page came back full, false on a short page or a
	 * network failure; the scroll listener loads more only while it is true.
	 */
	private boolean canChangePage = true;
	/**
	 * Backing list shared with the adapter; every change is made on the UI thread and followed by
	 * a notify call.
	 */
	List<Map<String, String>> dataList;
	CollectionAdapter ca;
	/**
	 * Row action popup, replaced on each tap; dismissed on refresh, touch scroll, the back key and
	 * onStop.
	 */
	private PopupWindow pop;
	private View wait_page;
	private View loadProgress;
	public static final String TAG = "CollectionActivity";
	private AlertDialog dialog;
	private View rightProgress;
	/**
	 * Looked up when the popup's delete is tapped, before delCollectionById shows it.
	 */
	private View pop_Progress;
	/**
	 * Index of the last page requested; reset to 1 on pull-to-refresh and raised before each
	 * scroll-end request.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collection_layout);
		// Must come first: it sets listView, refreshView and the progress views that the adapter
		// setup and setData's callback use.
		findViews();
		dataList = new ArrayList<Map<String, String>>();
		ca = new CollectionAdapter(this, dataList);
		listView.setAdapter(ca);
		// First load: no refresh animation to end, nothing to clear, page 1.
		setData(false, false, 1);
		initPop();
		initialization();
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

	/**
	 * Fetches one page in the background and applies it on the UI thread; doFresh ends the
	 * pull-to-refresh animation, and clearOldData replaces the rows instead of appending. A
	 * refresh passes (true, true, 1), while reaching the list's end passes (true, false, page +
	 * 1).
	 */
	private void setData(final boolean doFresh, final boolean clearOldData, final int pageIndex) {
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				HttpHelper helper = new HttpHelper();
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("userId", SharedPrefrenceDataUtils
						.getLoadUserId(getApplicationContext())));
				pairs.add(new BasicNameValuePair("pageSize", pageSize + ""));
				pairs.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
				String res = null;
				try {
					// A failed post leaves res null, which onPostExecute handles as a network
					// failure.
					res = helper.httpPost(getResources().getString(R.string.serviceLink)
							+ "/openapi/getCollectionByUserId.htm", pairs);
				} catch (HttpException e) {
					e.printStackTrace();
				}
				return res;
			}

			protected void onPostExecute(String result) {
				// Both progress views are hidden whatever the outcome.
				loadProgress.setVisibility(View.GONE);
				if (doFresh) {
					refreshView.onRefreshComplete();
				}
				wait_page.setVisibility(View.GONE);
				if (result == null) {
					// Paging stays off until a later load returns a full page.
					canChangePage = false;
					Toast.makeText(getApplicationContext(), R.string.netResLinkdeFail, Toast.LENGTH_SHORT).show();
				} else {
					List<Map<String, String>> data = JsonUtils.getDataFromJsonStr(result, "result");
					// With pageSize 20, a page of 20 rows allows another request at the end of the
					// list; 19 rows or none end the paging.
					if (data != null && data.size() == pageSize) {
						canChangePage = true;
					} else {
						canChangePage = false;
					}

					// Only the first page reports an empty collection, and it returns before the
					// list is touched; an empty later page adds nothing.
					if (pageIndex < 2) {
						if (data == null || data.isEmpty()) {
							Toast.makeText(getApplicationContext(), R.string.notFoundCollectionCar, Toast.LENGTH_SHORT)
									.show();
							return;
						}
					}
					// Clearing waits for a usable reply, so a refresh that fails keeps the rows
					// already shown.
					if (clearOldData) {
						dataList.clear();
					}
					if (data != null) {
						dataList.addAll(data);
					}
					ca.notifyDataSetChanged();
					refreshView.refreshUpdateTime();
				}
			}
		}.execute();
	}

	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.favorites));
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		loadProgress = findViewById(R.id.cloadProgress);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setText(getResources().getString(R.string.selectAll));
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		rightProgress = findViewById(R.id.progress_right);
		initRightNotDelState();
		refreshView = (PullToRefreshListView) findViewById(R.id.collectionList);
		refreshView.setUpdateKeyData(null, "refreshCollection");
		// The inner list gets the adapter and the click and scroll listeners.
		listView = refreshView.getRefreshableView();
		wait_page = findViewById(R.id.wait_page);
	}

	/**
	 * Select-all state: a tap checks every row in the adapter, turns the button into a delete
	 * button and installs the delete-state listener, so the next tap deletes.
	 */
	private void initRightNotDelState() {
		btn_navigate_right.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				btn_navigate_right.setBackgroundResource(R.drawable.delete_btn_selector);
				btn_navigate_right.setText("");
				ca.doSelectAll(true);
				ca.notifyDataSetChanged();
				initRightDelState();
			}
		});
	}

	/**
	 * Delete state: gathers the checked rows' ids, asks for confirmation and posts them together
	 * in one request.
	 */
	private void initRightDelState() {
		btn_navigate_right.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (dataList != null && dataList.size() > 0) {
					String ids = "";
					// Ids are joined with a trailing comma; checked rows with ids 7 and 9 give
					// "7,9,".
					for (int i = 0; i < dataList.size(); i++) {
						if (ca.getCheckBoxs()[i]) {
							ids += dataList.get(i).get("collectionId") + ",";
						}
					}
					// An empty string means no row is checked, so nothing is sent and the delete
					// state stays.
					if (ids.equals("")) {
						Toast.makeText(getApplicationContext(), R.string.notSelectDelObj, Toast.LENGTH_SHORT).show();
						return;
					}
					// Copied into a final local so the anonymous task can read it.
					final String idsToDelete = ids;
					Handler handler = new Handler(getMainLooper()) {
						public void handleMessage(Message msg) {
							// 0 comes from the yes button; 1, from the no button, does nothing.
							if (msg.what == 0) {
								rightProgress.setVisibility(View.VISIBLE);
								// The button is hidden while the request runs, so it cannot be
								// tapped again until the reply arrives.
								btn_navigate_right.setVisibility(View.GONE);
								new AsyncTask<Void, Void, String>() {
									protected String doInBackground(Void... params) {
										List<NameValuePair> datas = new ArrayList<NameValuePair>();
										datas.add(new BasicNameValuePair("conllectionId", idsToDelete));
										HttpHelper helper = new HttpHelper();
										try {
											return helper.httpPost(getResources().getString(R.string.serviceLink)
													+ "/openapi/delCollectionById.htm", datas);
										} catch (NotFoundException e) {
											e.printStackTrace();
										} catch (HttpException e) {
											e.printStackTrace();
										}
										return null;
									}

									protected void onPostExecute(String result) {
										rightProgress.setVisibility(View.GONE);
										btn_navigate_right.setVisibility(View.VISIBLE);
										if (result == null) {
											Toast.makeText(getApplicationContext(), R.string.netResLinkdeFail,
													Toast.LENGTH_SHORT).show();
										} else {
											List<Map<String, String>> resultList = JsonUtils.getDataFromJsonStr(
													result, "result");
											// Success needs a first row whose result field equals
											// "0" exactly; anything else shows the failure toast
											// and keeps the rows and the delete state.
											if (resultList != null && resultList.size() > 0
													&& "0".equals(resultList.get(0).get("result"))) {
												Toast.makeText(getApplicationContext(), R.string.toast_del_success,
														Toast.LENGTH_SHORT).show();
												if (ca.getCheckBoxs() != null) {
													// Removing from the highest index down keeps the
													// lower indices valid. With rows 1 and 3 checked,
													// removing 3 first leaves row 1 where it was. Only
													// the rows shown are looked at, as for the ids.
													for (int i = dataList.size() - 1; i > -1; i--) {
														if (ca.getCheckBoxs()[i]) {
															dataList.remove(i);
														}
													}
													ca.notifyDataSetChanged();
													// After success the button returns to select-all:
													// label, background, unchecked adapter and listener
													// are all reset.
													btn_navigate_right.setText(getResources().getString(
															R.string.selectAll));
													btn_navigate_right
															.setBackgroundResource(R.drawable.head_btn_selector);
													ca.doSelectAll(false);
													initRightNotDelState();
												}
											} else {
												Toast.makeText(getApplicationContext(), R.string.toast_deal_fail,
														Toast.LENGTH_SHORT).show();
											}
										}
									}
								}.execute();
							}
						}
					};
					showDWaringAndIsSure(handler, getResources().getString(R.string.sureDelObj));
				} else {
					Toast.makeText(getApplicationContext(), R.string.notFoundDelObj, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Pull-to-refresh closes any popup, resets paging to page 1 and reloads, replacing the rows.
	 */
	public void initialization() {
		refreshView.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh(View view, int scrollDirction) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				page = 1;
				setData(true, true, 1);
			}
		});
	}

	/**
	 * Installs the row-tap popup and the scroll listener that loads further pages and closes the
	 * popup.
	 */
	private void initPop() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			int locY;
			// The popup layout is inflated once for this listener and reused on every tap, so its
			// margins and background are set afresh on each tap.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.collection_pop_view, null);
			View item;
			View popDel;
			View popCheck;

			public void onItemClick(AdapterView<?> parent, final View itemView, final int position, long id) {
				// A tap while the popup is showing only closes it; the next tap opens it again.
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				} else {
					item = itemView.findViewById(R.id.itemLay);
					popDel = view.findViewById(R.id.popDel);
					popCheck = view.findViewById(R.id.popCheck);
					// Rows 0 and 1, or rows with at least 3 visible rows from them to the bottom,
					// get the downward popup, the rest the upward one. With 8 rows visible from
					// row 10, tapping row 14 gives 8 - 4 = 4, so downward; row 16 gives 2, so
					// upward.
					if (position == 0 || position == 1 || visibleItemCount - (position - firstVisibleItem) >= 3) {
						LayoutParams lp = (LayoutParams) popDel.getLayoutParams();
						lp.setMargins(lp.leftMargin, 5, lp.rightMargin, 0);
						popDel.setLayoutParams(lp);
						LayoutParams lp1 = (LayoutParams) popCheck.getLayoutParams();
						lp1.setMargins(lp.leftMargin, 5, lp.rightMargin, 0);
						popCheck.setLayoutParams(lp1);

						view.setBackgroundResource(R.drawable.tczuo);
						locY = item.getBottom() - itemView.getHeight();
					} else {
						view.setBackgroundResource(R.drawable.tcdikd);
						// The upward offset also subtracts the popup background's minimum height.
						locY = item.getTop() - itemView.getHeight() - view.getBackground().getMinimumHeight();
						LayoutParams lp = (LayoutParams) popDel.getLayoutParams();
						lp.setMargins(lp.leftMargin, 0, lp.rightMargin, 3);
						popDel.setLayoutParams(lp);
						LayoutParams lp1 = (LayoutParams) popCheck.getLayoutParams();
						lp1.setMargins(lp.leftMargin, 0, lp.rightMargin, 3);
						popCheck.setLayoutParams(lp1);
					}

					pop = ViewUtil.showPop(itemView, this.view, 0, locY);

					// position is captured by this listener, so the popup acts on the row that was
					// tapped.
					popDel.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Set here so delCollectionById, run after the confirmation, can show
							// the spinner inside this popup.
							pop_Progress = view.findViewById(R.id.pop_Progress);
							Handler handler = new Handler(getMainLooper()) {
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									if (msg.what == 0) {
										delCollectionById(position);
									}
								}
							};
							showDWaringAndIsSure(handler, getResources().getString(R.string.sureDelDeal));
						}
					});

					popCheck.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(CollectionActivity.this, CarResourcesInfoActivity.class);
							// Opens the detail screen with the row's carInfoId under the car_id
							// key.
							intent.putExtra("car_id", dataList.get(position).get("carInfoId"));
							startActivity(intent);
						}
					});
				}
			}

		});

		listView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A next page is asked for when scrolling stops with the last row visible and the
				// previous page came back full.
				if (canChangePage && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						loadProgress.setVisibility(View.VISIBLE);
						// page is raised before the call, so after page 1 the first request at the
						// end asks for page 2; doFresh is true, so onRefreshComplete also runs.
						setData(true, false, ++page);
					}
				} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
				}

			}

			// Keeps the visible range for popup placement in onItemClick.
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				CollectionActivity.this.firstVisibleItem = firstVisibleItem;
				CollectionActivity.this.visibleItemCount = visibleItemCount;
			}
		});

	}

	/**
	 * Deletes one row, given its index in dataList, after confirmation and removes it locally when
	 * the server reports success.
	 */
	private void delCollectionById(final int dataIndex) {
		pop_Progress.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				HttpHelper helper = new HttpHelper();
				// The id is read by index on the background thread, so the row must still sit at
				// dataIndex when the task runs.
				NameValuePair pair = new BasicNameValuePair("conllectionId", dataList.get(dataIndex).get(
						"collectionId"));
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(pair);
				String info = null;
				try {
					info = helper.httpPost(getResources().getString(R.string.serviceLink)
							+ "/openapi/delCollectionById.htm", list);
				} catch (HttpException e) {
					e.printStackTrace();
				}
				return info;
			}

			protected void onPostExecute(String result) {
				pop_Progress.setVisibility(View.GONE);
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				if (result == null) {
					Toast.makeText(getApplicationContext(), R.string.netResLinkdeFail, Toast.LENGTH_SHORT).show();
				} else {
					// Success is a trimmed result field of "0" in the first row of the response; a
					// reply without that row or field is a failure.
					List<Map<String, String>> resultList = JsonUtils.getDataFromJsonStr(result, "result");
					if (resultList != null && resultList.size() > 0 && resultList.get(0).get("result") != null
							&& resultList.get(0).get("result").trim().equals("0")) {
						Toast.makeText(getApplicationContext(), R.string.delSuccess, Toast.LENGTH_SHORT).show();
						dataList.remove(dataIndex);
						// In select-all mode the later rows' check flags move up with their rows.
						boolean[] flags = ca.getCheckBoxs();
						if (flags != null) {
							System.arraycopy(flags, dataIndex + 1, flags, dataIndex, flags.length - dataIndex - 1);
						}
						ca.notifyDataSetInvalidated();
					} else {
						Toast.makeText(getApplicationContext(), R.string.delFail, Toast.LENGTH_SHORT).show();
					}
				}
				super.onPostExecute(result);
			}
		}.execute();

	}

	/**
	 * Shows a yes/no warning and reports the choice to the handler as message 0 for yes or 1 for
	 * no; callers act only on 0. The dialog is kept in the dialog field.
	 */
	private void showDWaringAndIsSure(final Handler handler, String msg) {
		dialog = new AlertDialog.Builder(this).setTitle(R.string.txt_tile_warning).setMessage(msg)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(0);
					}
				}).setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(1);
					}
				}).show();
	}

	/**
	 * Back first closes an open popup and finishes only when none is showing. True is returned for
	 * every key, so no key press reaches the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			} else {
				finish();
			}
		}
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The popup is closed so it does not stay open while the activity is not visible.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

}
