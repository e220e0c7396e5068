/*
 * Shows one dealer's shop details and car list, fetched from the server, and lets the user edit
 * shop fields on another screen and submit them. onCreate resolves the user id, then calls
 * findViews, initialization and bindEvent in that order. initialization sends one request whose
 * response fills both the shop header and the list. Pull-to-refresh on either view runs Gtask:
 * type 0 reloads the shop details and type 1 reloads the car list. Two pieces of state are shared
 * across these paths: shopId gates the submit request, and dataList is the adapter's backing list,
 * refilled in place.
 */
package com.torletia.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.ShopInfoAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.util.SharedPrefrenceDataUtils;
import com.zaldalix.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.HttpHelper;
import com.torletia.tools.JsonUtils;
import com.torletia.view.PullToRefreshBase;
import com.torletia.view.PullToRefreshListView;
import com.torletia.view.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopInfoActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener {

	private ListView carInfoList;

	private TextView contenceTel;
	private TextView title;
	private TextView headTitle;
	private TextView contance_Address;
	private TextView lxr;
	private View checkCy;
	private View editName;
	private View editTel, editAddr, editContect;

	private Button btn_navigate_right;
	private Button btn_navigate_left;
	private View loadShopProgress;
	private View loadCarListProgress;
	private View progressRight;

	/**
	 * Backing rows for the adapter. Every update clears and refills this same instance, then calls
	 * notifyDataSetChanged, instead of assigning a new list.
	 */
	private List<Map<String, String>> dataList;
	private ShopInfoAdapter adapter;

	private PullToRefreshListView refreshCarInfoScroll;
	private PullToRefreshScrollView refreshShopScroll;
	/**
	 * Stays null until a shop record parses. While it is null, the submit branch of onClick shows
	 * a toast and sends nothing.
	 */
	private String shopId = null;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopinfo_layout);
		userId = getIntent().getStringExtra("userId");
		// If the launching intent carries no "userId" extra, the id stored in shared preferences
		// is used instead.
		userId = userId == null ? SharedPrefrenceDataUtils
				.getLoadUserId(getApplicationContext()) : userId;
		// findViews must come first, because initialization writes to lxr, carInfoList and the
		// progress views, and bindEvent registers listeners on views that findViews assigns.
		findViews();
		initialization();
		bindEvent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each pause and resume is reported to the Umeng analytics agent as a pair.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void initialization() {
		String lxrKey = getIntent().getStringExtra("lxr");
		// The contact label comes from the "lxr" extra when one is present; otherwise it falls
		// back to the stored user's nickname.
		lxr.setText(lxrKey == null ? SharedPrefrenceDataUtils
				.getLoadUserInfo(getApplicationContext()).getNick() : lxrKey);

		dataList = new ArrayList<Map<String, String>>();
		adapter = new ShopInfoAdapter(this, dataList);
		carInfoList.setAdapter(adapter);
		// Both spinners are shown because the single shop.json response supplies both the shop
		// details and the car list; onPostExecute hides both of them before it checks the result.
		loadShopProgress.setVisibility(View.VISIBLE);
		loadCarListProgress.setVisibility(View.VISIBLE);

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				BasicNameValuePair userIdKey = new BasicNameValuePair("userId",
						userId);
				// The request sends carType "1" together with the resolved userId.
				BasicNameValuePair status = new BasicNameValuePair("carType",
						"1");
				List<NameValuePair> dataList = new ArrayList<NameValuePair>();
				dataList.add(status);
				dataList.add(userIdKey);

				HttpHelper helper = new HttpHelper();
				String result = null;

				try {
					result = helper.httpPost(getResources().getString(
							R.string.serviceLink)
							+ "/openapi/shop.json", dataList);
				} catch (HttpException e) {
					// An HttpException leaves result null, and onPostExecute reports a null result
					// as a network failure.
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				loadShopProgress.setVisibility(View.GONE);
				loadCarListProgress.setVisibility(View.GONE);
				if (result == null) {
					Toast.makeText(getApplicationContext(),
							R.string.netResLinkdeFail, Toast.LENGTH_SHORT)
							.show();
				} else {
					refreshShopScroll.refreshUpdateTime();
					// refreshShop fills the header views and shopId. When it returns null it has
					// already shown a toast, so the car list step is skipped.
					Map<String, String> shopMap = refreshShop(result);
					if (shopMap != null) {
						// The shop record's "car_list" field is itself a JSON string, so it goes
						// through a third parse with the same helper.
						String carListDataKey = shopMap.get("car_list");
						List<Map<String, String>> datas = JsonUtils
								.getDataFromJsonStr(carListDataKey, null);
						// An empty car list only shows a toast and leaves the rows that were
						// already there; on first load those rows are none.
						if (datas == null || datas.isEmpty()) {
							Toast.makeText(getApplicationContext(),
									R.string.notFoundSJCar, Toast.LENGTH_SHORT)
									.show();
						} else {
							dataList.clear();
							dataList.addAll(datas);
							adapter.notifyDataSetChanged();
							refreshCarInfoScroll.refreshUpdateTime();
						}
					} 
				}
			}

		}.execute();
	}

	/**
	 * The response is a list whose first entry has a "shop" field. That field is itself a JSON
	 * string, so it is parsed a second time and its first entry is used. Returns null, after
	 * showing a toast, when either parse is empty.
	 */
	private Map<String, String> refreshShop(String resultKey) {
		Map<String, String> shopMap = null;
		List<Map<String, String>> datas = JsonUtils.getDataFromJsonStr(
				resultKey, null);
		if (datas == null || datas.isEmpty()) {
			Toast.makeText(getApplicationContext(), R.string.notFountShopInfo,
					Toast.LENGTH_SHORT).show();// 找不到经销商信息
		} else {
			String shopKey = datas.get(0).get("shop");
			datas = JsonUtils.getDataFromJsonStr(shopKey, null);
			if (datas == null || datas.isEmpty()) {
				Toast.makeText(getApplicationContext(), R.string.notFountShopInfo,
						Toast.LENGTH_SHORT).show();
				return null;
			}
			shopMap = datas.get(0);
			// This id is what the submit request later sends back as "shopId".
			shopId = shopMap.get("id");
			title.setText(getValue(shopMap.get("name")));// 名称
			contenceTel.setText(getValue(shopMap.get("tel")));// 电话
			contance_Address.setText(getValue(shopMap.get("address")));// 地址
		}
		return shopMap;
	}

	/**
	 * Turns null, or the literal text "null" in any case and with surrounding spaces, into an
	 * empty string so that the views never display it. For example, " NULL " becomes "" and "Main
	 * St" is returned unchanged. Other values come back untrimmed.
	 */
	private String getValue(String obj) {
		if (obj == null || obj.trim().equalsIgnoreCase("null")) {
			return "";
		}
		return obj;
	}

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.title);
		lxr = (TextView) findViewById(R.id.lxr);
		contenceTel = (TextView) findViewById(R.id.contenceTel);
		contance_Address = (TextView) findViewById(R.id.contance_Address);

		headTitle = (TextView) findViewById(R.id.txt_navigate_title);
		headTitle.setText(getResources().getString(R.string.distributor));
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopInfoActivity.this.finish();
			}
		});

		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setText(getResources().getString(R.string.submit));
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		// The submit button starts hidden and becomes visible only after an edit screen returns
		// RESULT_OK in onActivityResult.
		btn_navigate_right.setVisibility(View.GONE);

		checkCy = findViewById(R.id.checkCy);
		editTel = findViewById(R.id.editTel);
		editAddr = findViewById(R.id.editAddr);
		editContect = findViewById(R.id.editContect);
		editName = findViewById(R.id.editShopName);

		loadShopProgress = findViewById(R.id.loadShopProgress);
		loadCarListProgress = findViewById(R.id.loadListProgress);

		progressRight = findViewById(R.id.progress_right);

		refreshCarInfoScroll = (PullToRefreshListView) findViewById(R.id.refreshCarInfoScroll);
		refreshCarInfoScroll.setUpdateKeyData(null, "refreshCarInfoData");

		refreshShopScroll = (PullToRefreshScrollView) findViewById(R.id.refreshShopScroll);
		refreshShopScroll.setUpdateKeyData(null, "refresh_shopdata");

		// The adapter is attached to the ListView inside the pull-to-refresh wrapper, not to the
		// wrapper itself.
		carInfoList = refreshCarInfoScroll.getRefreshableView();

	}

	@Override
	public void bindEvent() {
		btn_navigate_right.setOnClickListener(this);
		checkCy.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
		editTel.setOnClickListener(this);
		editAddr.setOnClickListener(this);
		editContect.setOnClickListener(this);
		editName.setOnClickListener(this);

		// Both pull views report to the same onRefresh, which tells them apart by view id.
		refreshShopScroll.setOnRefreshListener(this);
		refreshCarInfoScroll.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.btn_navigate_right:
			// A spinner replaces the submit button while the request runs, and onPostExecute swaps
			// them back.
			progressRight.setVisibility(View.VISIBLE);
			btn_navigate_right.setVisibility(View.GONE);
			if (shopId == null) {
				Toast.makeText(getApplicationContext(),
						R.string.notFountShopInfo, Toast.LENGTH_SHORT).show();
				return;
			}

			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					// The values are read from the text views as currently shown, trimmed.
					// onActivityResult has already written any edited value into those views.
					BasicNameValuePair shopIdKey = new BasicNameValuePair(
							"shopId", shopId);
					BasicNameValuePair addressKey = new BasicNameValuePair(
							"address", contance_Address.getText().toString()
									.trim());
					BasicNameValuePair shopNameKey = new BasicNameValuePair(
							"shopName", title.getText().toString().trim());
					BasicNameValuePair shopTelKey = new BasicNameValuePair(
							"shopTel", contenceTel.getText().toString().trim());

					List<NameValuePair> dataList = new ArrayList<NameValuePair>();
					dataList.add(shopTelKey);
					dataList.add(shopNameKey);
					dataList.add(addressKey);
					dataList.add(shopIdKey);

					HttpHelper helper = new HttpHelper();
					String result = null;

					try {
						result = helper
								.httpPost(
										ViewUtil.getCompletionLink(
												getResources(),
												"/openapi/editCarDetail.htm"),
										dataList);
					} catch (HttpException e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					progressRight.setVisibility(View.GONE);
					btn_navigate_right.setVisibility(View.VISIBLE);
					if (result == null) {
						Toast.makeText(getApplicationContext(),
								R.string.netResLinkdeFail, Toast.LENGTH_SHORT)
								.show();
					} else {
						// The response is parsed under "result", and the first entry's "result"
						// field decides the toast: "0" means success, "-1" means failure, and any
						// other value shows no toast.
						List<Map<String, String>> datas = JsonUtils
								.getDataFromJsonStr(result, "result");
						if (datas == null || datas.isEmpty()) {
							Toast.makeText(getApplicationContext(),
									R.string.netResLinkdeFail,
									Toast.LENGTH_SHORT).show();
						} else {
							Map<String, String> resultMap = datas.get(0);
							if (resultMap.get("result").equals("0")) {
								Toast.makeText(getApplicationContext(),
										R.string.modifySuccess,
										Toast.LENGTH_SHORT).show();
							} else if (resultMap.get("result").equals("-1")) {
								Toast.makeText(getApplicationContext(),
										R.string.modifyFail, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				}
			}.execute();

			break;
		case R.id.editShopName:
			// Each edit opens EditShopActivity with the field label as "key" and the current text
			// as "data". The request code tells onActivityResult which view the returned "data"
			// replaces.
			i = new Intent(this, EditShopActivity.class);
			i.putExtra("key", getResources().getString(R.string.shopName));
			i.putExtra("data", title.getText().toString());
			startActivityForResult(i, 2);
			break;
		case R.id.editContect:
			i = new Intent(this, EditShopActivity.class);
			i.putExtra("key", getResources().getString(R.string.contanct));
			i.putExtra("data", lxr.getText().toString());
			startActivityForResult(i, 4);
			break;
		case R.id.editTel:
			i = new Intent(this, EditShopActivity.class);
			i.putExtra("key", getResources().getString(R.string.tel));
			i.putExtra("data", contenceTel.getText().toString());
			i.putExtra("telNum", "");
			startActivityForResult(i, 1);
			break;
		case R.id.editAddr:
			i = new Intent(this, EditShopActivity.class);
			i.putExtra("key", getResources().getString(R.string.address));
			i.putExtra("data", contance_Address.getText().toString());
			startActivityForResult(i, 3);
			break;
		case R.id.checkCy:
			// Opens car management for the same userId. It is not started for a result, so nothing
			// on this screen is updated when it returns.
			i = new Intent(this, CarInfoMagActivity.class);
			i.putExtra("userId", userId);
			startActivity(i);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes match onClick: 1 is tel, 2 is shop name, 3 is address and 4 is contact. Any
		// other result, including a cancel, hides the submit button again.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:
				contenceTel.setText(data.getStringExtra("data"));
				break;
			case 2:
				title.setText(data.getStringExtra("data"));
				break;
			case 3:
				contance_Address.setText(data.getStringExtra("data"));

				break;
			case 4:
				lxr.setText(data.getStringExtra("data"));
				break;
			}
			// A RESULT_OK from any request code reveals the submit button, even if the code
			// matched none of the cases above.
			btn_navigate_right.setVisibility(View.VISIBLE);
		} else {
			btn_navigate_right.setVisibility(View.GONE);
		}
	}

	/**
	 * Background reload for pull-to-refresh; onRefresh only creates type 0 (shop details) or type
	 * 1 (car list). doInBackground picks the URL by type, and onPostExecute ends that view's
	 * refresh animation before it parses the response.
	 */
	class Gtask extends AsyncTask<Object, Object, Object> {
		int type;

		public Gtask(int type) {
			super();
			this.type = type;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (type == 0) {
				loadShopProgress.setVisibility(View.GONE);
				refreshShopScroll.onRefreshComplete();
			} else if (type == 1) {
				refreshCarInfoScroll.onRefreshComplete();
				loadCarListProgress.setVisibility(View.GONE);
			}
			if (result == null) {
				Toast.makeText(getApplicationContext(),
						R.string.netResLinkdeFail, Toast.LENGTH_SHORT).show();
			} else {
				List<Map<String, String>> datas = null;
				switch (type) {
				case 0:
					// Here the shop fields sit directly in the first entry of the "result" data.
					// This differs from shop.json, where refreshShop has to parse a nested "shop"
					// string.
					datas = JsonUtils.getDataFromJsonStr(result + "", "result");
					if (datas == null || datas.isEmpty()) {
						Toast.makeText(getApplicationContext(),
								R.string.notFountShopInfo, Toast.LENGTH_SHORT)
								.show();// 找不到经销商信息
					} else {
						Map<String, String> shopMap = datas.get(0);
						shopId = shopMap.get("id");
						title.setText(getValue(shopMap.get("name")));// 名称
						contenceTel.setText(getValue(shopMap.get("tel")));// 电话
						contance_Address.setText(getValue(shopMap
								.get("address")));// 地址
						refreshShopScroll.refreshUpdateTime();
					}
					break;
				case 1:
					datas = JsonUtils.getDataFromJsonStr(result + "", "result");// carlist
					// The list is emptied before the result is checked. An empty or unparsable car
					// list therefore clears the displayed rows, whereas the first load in
					// initialization keeps them.
					dataList.clear();
					adapter.notifyDataSetChanged();
					refreshCarInfoScroll.refreshUpdateTime();
					if (datas == null || datas.isEmpty()) {
						Toast.makeText(getApplicationContext(),
								R.string.notFoundSJCar, Toast.LENGTH_SHORT)
								.show();
					} else {
						dataList.clear();
						dataList.addAll(datas);
						adapter.notifyDataSetChanged();
						refreshCarInfoScroll.refreshUpdateTime();
					}
					break;
				}
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			StringBuilder url = new StringBuilder();
			url.append(getResources().getString(R.string.serviceLink));
			// Type 0 posts to the shop-by-user endpoint and type 1 to the car-by-sale-state
			// endpoint; any other type would post to the bare service link.
			url.append(type == 0 ? "/openapi/getShopInfoByUserId.htm"
					: type == 1 ? "/openapi/getCarInfoBySaleState.htm"
									: "");
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("userId", userId));
			// Only the car list request adds turnOn=1 and pageSize=20000; the shop request sends
			// userId alone.
			if (type == 1) {
				paramsList.add(new BasicNameValuePair("turnOn", "1"));
				paramsList.add(new BasicNameValuePair("pageSize", "20000"));
			}
			HttpHelper helper = new HttpHelper();
			String str = null;
			try {
				str = helper.httpPost(url.toString(), paramsList);
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return str;
		}

	}

	@Override
	public void onRefresh(View view, int scrollDirction) {
		// A shop pull shows loadShopProgress again before starting Gtask(0). A car pull relies on
		// the pull view's own indicator, and Gtask(1) hides loadCarListProgress either way.
		switch (view.getId()) {
		case R.id.refreshShopScroll:
			loadShopProgress.setVisibility(View.VISIBLE);
			new Gtask(0).execute();
			break;
		case R.id.refreshCarInfoScroll:
			new Gtask(1).execute();
			break;
		}

	}
}
