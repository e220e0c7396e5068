/*
 * Runs the broker dashboard screen: it fills the profile boxes from MainActivity's shared
 * preferences and, on every resume, starts three DownLoadAsync tasks whose replies are parsed into
 * static lists on NewBuyActivity, LatestPublishActivity and NewNotifiActivity, with their totals
 * shown in labels. Those totals are kept in fields and passed as extras when the matching row is
 * tapped. Profile editing takes two clicks: the first unlocks the boxes and the second posts them
 * through asynLoad. dataParse stores the reply in fields that afterLoad then reads, so afterLoad
 * depends on dataParse having run first for the same reply.
 */
package com.torletia.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.util.SharedPrefrenceDataUtils;
import com.umeng.analytics.MobclickAgent;
import com.torletia.service.GetPushService;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.HttpHelper;
import com.torletia.tools.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view on the screen and as the IAsynActivity
 * callback target for the profile edit request.
 */
public class JinjirenActivity extends BaseActivity implements
		View.OnClickListener, IAsynActivity {
	public static final String TAG = "JinjirenActivity";

	private JsonUtils mJsonUtils;

	private Button btn_navigate_left;

	private Button btn_navigate_right;

	private TextView title;

	private TextView yajin;

	private TextView yongjin;

	private TextView chengjiao;

	private TextView jine;

	private TextView cheyuanku;

	private TextView zuijinliulan;

	private RelativeLayout zuixincheyuan_rl;

	private RelativeLayout zuixinqiugou_rel;

	private RelativeLayout zuixintongzhi_rel;

	private TextView zuixincheyuan_tv;

	private TextView zuixinqiugou_tv;

	private TextView zuixintongzhi_tv;

	private Button jingjiren_define;

	private EditText username;

	private EditText mobile;

	private EditText pwd;

	private EditText define_pwd;

	/**
	 * False while the profile boxes are read-only and true after the first edit click; the next
	 * click submits. afterLoad sets it back to false only after a successful edit.
	 */
	private boolean update;

	/**
	 * Holds the "msg" text of the last edit reply, which afterLoad shows as a toast; it is
	 * separate from afterLoad's int parameter of the same name.
	 */
	private String result;

	/**
	 * Holds total_count from the latest reply and is sent as an extra; it stays 0 until the first
	 * download parses, so a quick tap forwards 0.
	 */
	private int fresh_car_require_count;

	private int fresh_car_count;

	private int noti_count;

	/**
	 * Stores each started AsynLoader under its getId() value; entries are added in asynLoad.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;

	/**
	 * This field and the string fields below are filled by dataParse from the edit reply and
	 * copied into preferences by afterLoad when result_code is "0".
	 */
	private String result_code;

	private String address;

	private String user_id;

	private String user_type;

	private String usernameStr;

	private String mobileStr;

	private String device_token;

	private String money;

	/**
	 * The order matters: bindEvent attaches listeners to views that findViews stores in fields, so
	 * running it first would throw a NullPointerException.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call has
		// to stay first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jinjiren_layout_admin);
		initialization();
		findViews();
		bindEvent();
	}

	public void initialization() {
		super.initialization();

		mJsonUtils = new JsonUtils();

		loaderStack = new HashMap<Integer, AsynLoader>();
	}

	public void findViews() {
		super.findViews();

		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("经纪人");

		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("车源总汇");

		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText("退出");

		yajin = (TextView) findViewById(R.id.yajin);
		yongjin = (TextView) findViewById(R.id.yongjin);
		chengjiao = (TextView) findViewById(R.id.chengjiao);
		jine = (TextView) findViewById(R.id.jine);
		cheyuanku = (TextView) findViewById(R.id.cheyuanku);
		zuijinliulan = (TextView) findViewById(R.id.zuijinliulan);

		zuixinqiugou_rel = (RelativeLayout) findViewById(R.id.zuixinqiugou_rel);
		zuixintongzhi_rel = (RelativeLayout) findViewById(R.id.zuixintongzhi_rel);
		zuixincheyuan_rl = (RelativeLayout) findViewById(R.id.zuixincheyuan_rl);

		zuixinqiugou_tv = (TextView) findViewById(R.id.zuixinqiugou_tv);
		zuixincheyuan_tv = (TextView) findViewById(R.id.zuixincheyuan_tv);
		zuixintongzhi_tv = (TextView) findViewById(R.id.zuixintongzhi_tv);

		jingjiren_define = (Button) findViewById(R.id.jingjiren_define);

		username = (EditText) findViewById(R.id.username);
		mobile = (EditText) findViewById(R.id.mobile);
		pwd = (EditText) findViewById(R.id.pwd);
		define_pwd = (EditText) findViewById(R.id.define_pwd);
	}

	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
		yajin.setOnClickListener(this);
		yongjin.setOnClickListener(this);
		chengjiao.setOnClickListener(this);
		jine.setOnClickListener(this);

		zuixinqiugou_rel.setOnClickListener(this);
		zuixintongzhi_rel.setOnClickListener(this);
		cheyuanku.setOnClickListener(this);
		zuixincheyuan_rl.setOnClickListener(this);

		jingjiren_define.setOnClickListener(this);
		zuijinliulan.setOnClickListener(this);
		// This view is not kept in a field because it only needs a click listener.
		findViewById(R.id.cheyuanguanli).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chengjiao:
			Intent chengjiaoIntent = new Intent(this,
					ChengjiaoguanliActivity.class);
			startActivity(chengjiaoIntent);
			break;
		case R.id.zuixinqiugou_rel:
			Intent mIntent_1 = new Intent(this, NewBuyActivity.class);
			// Passes the count from the most recent download, which may be -1 when the server
			// reported -1 (see onPostExecute).
			mIntent_1.putExtra("fresh_car_require_count",
					fresh_car_require_count);
			startActivity(mIntent_1);
			break;
		case R.id.zuixincheyuan_rl:
			Intent mIntent_3 = new Intent(this, LatestPublishActivity.class);
			mIntent_3.putExtra("fresh_car_count", fresh_car_count);
			startActivity(mIntent_3);
			break;
		case R.id.zuixintongzhi_rel:
			Intent mIntent_2 = new Intent(this, NewNotifiActivity.class);
			mIntent_2.putExtra("noti_count", noti_count);
			startActivity(mIntent_2);
			break;
		case R.id.zuijinliulan:
			startActivity(new Intent(this, ZuijinliulanActivity.class));
			break;
		case R.id.cheyuanguanli:
			startActivity(new Intent(this, ShopInfoActivity.class));
			break;
		case R.id.cheyuanku:
			startActivity(new Intent(this, CarInfoMagActivity.class));
			break;
		case R.id.yajin:
			Intent yajinIntent = new Intent(this, YajinActivity.class);
			startActivity(yajinIntent);
			break;
		case R.id.yongjin:
			Intent yongjinIntent = new Intent(this, YongjinActivity.class);
			startActivity(yongjinIntent);
			break;
		case R.id.jine:
			Intent jineIntent = new Intent(this, YuetanjiluActivity.class);
			startActivity(jineIntent);
			break;
		// The same button both switches into edit mode and submits, depending on update.
		case R.id.jingjiren_define:
			if (update) {
				// The request is sent only when both password boxes hold the same text; otherwise
				// a toast is shown and the boxes stay editable.
				if (pwd.getText().toString()
						.equals(define_pwd.getText().toString())) {
					asynLoad(getUserValuePair(), getResources().getString(
							R.string.edit_user_url), HttpConstance.JINGJIREN_EDIT);
				} else {
					Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				}
			} else {
				// First click: unlocks the four boxes and relabels the button, and nothing is sent
				// yet.
				update = true;
				username.setEnabled(true);
				mobile.setEnabled(true);
				pwd.setEnabled(true);
				define_pwd.setEnabled(true);
				jingjiren_define.setText("确认");
			}
			break;
		case R.id.btn_navigate_left:
			MainActivity.setMain();
			break;
		case R.id.btn_navigate_right:
			// Logging out writes null to each stored user key and then commits; device_token is
			// not among the keys cleared here.
			MainActivity.mEditor.putString("user_id", null);
			MainActivity.mEditor.putString("mobile", null);
			MainActivity.mEditor.putString("address", null);
			MainActivity.mEditor.putString("username", null);
			MainActivity.mEditor.putString("user_type", null);
			MainActivity.mEditor.putString("money", null);
			MainActivity.mEditor.putString("password", null);
			MainActivity.mEditor.commit();
			SharedPrefrenceDataUtils.logout(this);
			MainActivity.setJingjirenAdminTab();

			// Stopping the push service is wrapped so that any failure is only logged and the
			// logout steps above still stand.
			try {
				stopService(new Intent(this, GetPushService.class));
			} catch (Exception e) {
				e.printStackTrace();
				android.util.Log.i(TAG, e.getMessage());
			}
			break;
		default:
			break;
		}

	}

	// 每次进入更新数据
	@Override
	protected void onResume() {
		// Runs each time the screen comes to the front, so the profile boxes and all three counts
		// are refreshed on every return.
		super.onResume();
		MobclickAgent.onResume(this);
		android.util.Log.i(TAG, "onResume");

		// A missing key leaves the box with whatever text it already shows instead of clearing it.
		if (MainActivity.mSharedPreferences.getString("username", null) != null) {
			username.setText(MainActivity.mSharedPreferences.getString(
					"username", null));
		}

		if (MainActivity.mSharedPreferences.getString("mobile", null) != null) {
			mobile.setText(MainActivity.mSharedPreferences.getString("mobile",
					null));
		}

		// Both password boxes get the stored value, so the equality check in onClick passes unless
		// the user changes one of them.
		if (MainActivity.mSharedPreferences.getString("password", null) != null) {
			pwd.setText(MainActivity.mSharedPreferences.getString("password",
					null));
			define_pwd.setText(MainActivity.mSharedPreferences.getString(
					"password", null));
		}

		// With "" as the default, a missing key and an empty token both skip starting the push
		// service.
		if (MainActivity.mSharedPreferences.getString("device_token", "")
				.equals("")) {
			android.util.Log.i(TAG, "无设备号device_token号，无法开启推送");
		} else {
			android.util.Log.i(TAG, "有设备号device_token号，直接开启服务");
			startService(new Intent(this, GetPushService.class));
		}

		// 获取最新求购信息数量
		String url_1 = getResources().getString(R.string.get_car_require_list_url);
		// AsyncTask.execute can throw RejectedExecutionException when its executor refuses the
		// task. Each of the three starts is caught on its own, so one refusal does not stop the
		// others; the finishing order is not fixed.
		try {
			new DownLoadAsync(HttpConstance.ZUIXINQIUGOU).execute(new String[] { url_1 });
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
			android.util.Log.i(TAG, "url_1 " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.i(TAG, "url_1 " + e.getMessage());
		}

		// 获取最新车源信息数量
		String url_2 = getResources().getString(R.string.latest_publish_url);
		try {
			new DownLoadAsync(HttpConstance.ZUIXINCHEYUAN).execute(new String[] { url_2 });
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
			android.util.Log.i(TAG, "url_2 " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.i(TAG, "url_2 " + e.getMessage());
		}

		// 获取新通知数据数量
		String url_3 = getResources().getString(
				R.string.get_notification_list_url);
		try {
			new DownLoadAsync(HttpConstance.ZUIXINTONGZHI).execute(new String[] { url_3 });
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
			android.util.Log.i(TAG, "url_3 " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.i(TAG, "url_3 " + e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Its request_code picks both the parameter builder in doInBackground and the parse branch in
	 * onPostExecute, so every code must appear in both switches.
	 */
	class DownLoadAsync extends AsyncTask<String, String, String> {
		private int request_code;

		public DownLoadAsync(int request_code) {
			this.request_code = request_code;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			android.util.Log.i(TAG, "准备下载数据");
		}

		/**
		 * Runs off the UI thread. Any exception, or an unknown request code, leaves the result as
		 * "", which makes onPostExecute skip its branch entirely.
		 */
		protected String doInBackground(String... params) {
			String result = "";
			try {
				switch (this.request_code) {
				// 最新求购
				case HttpConstance.ZUIXINQIUGOU:
					// params[0] is the single URL that onResume passed to execute.
					result = new HttpHelper().httpPost(params[0],
							getNewBuyValuePair());
					break;
				case HttpConstance.ZUIXINCHEYUAN:
					result = new HttpHelper().httpPost(params[0],
							getCarListValuePair());
					break;
				case HttpConstance.ZUIXINTONGZHI:
					result = new HttpHelper().httpPost(params[0],
							getNewNotifiPair());
					break;
				default:
					break;
				}

			} catch (HttpException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Runs on the UI thread, so it can write to the labels and to the static fields of the
		 * other activities.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			android.util.Log.i(TAG, "result=" + result);
			switch (request_code) {
			case HttpConstance.ZUIXINQIUGOU:
				// Worked example: for a reply containing total_count 5, the field becomes 5 and
				// the label reads "5"; for total_count -1, the label shows "0" but the field keeps
				// -1 for the extra.
				if (result != null && !result.equals("")) {
					// The parsed list is stored statically on NewBuyActivity before that screen
					// opens. If the parser returns null, the count is not read and the label keeps
					// its old text.
					NewBuyActivity.sumDataCarList = JinjirenActivity.this.mJsonUtils
							.getCarRequireListData(result);
					if (NewBuyActivity.sumDataCarList != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							fresh_car_require_count = jsonObject
									.getInt("total_count");
							if (fresh_car_require_count != -1) {
								zuixinqiugou_tv
										.setText(fresh_car_require_count + "");
							} else {
								zuixinqiugou_tv.setText("0");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// pageNum is reset to 1 only when the list has items, but loadComplete is set
					// for any non-empty reply, even when parsing gave null.
					if (NewBuyActivity.sumDataCarList != null
							&& NewBuyActivity.sumDataCarList.size() > 0) {
						NewBuyActivity.pageNum = 1;
					}
					NewBuyActivity.loadComplete = true;
					android.util.Log.i(TAG, "下载完成");
				}
				break;
			case HttpConstance.ZUIXINCHEYUAN:
				if (result != null && !result.equals("")) {
					// Same flow as the first branch, but for the latest-listing reply, which fills
					// LatestPublishActivity's static fields and fresh_car_count.
					LatestPublishActivity.sumDataCarList = JinjirenActivity.this.mJsonUtils
							.getLatestPublishListData(result);
					if (LatestPublishActivity.sumDataCarList != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							fresh_car_count = jsonObject.getInt("total_count");
							if (fresh_car_count != -1) {
								zuixincheyuan_tv
										.setText(fresh_car_count + "");
							} else {
								zuixincheyuan_tv.setText("0");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (LatestPublishActivity.sumDataCarList != null
							&& LatestPublishActivity.sumDataCarList.size() > 0) {
						LatestPublishActivity.pageNum = 1;
					}
					LatestPublishActivity.loadComplete = true;
					android.util.Log.i(TAG, "下载完成");
				}
				break;
			case HttpConstance.ZUIXINTONGZHI:
				if (result != null && !result.equals("")) {
					// Same flow again for notifications, filling NewNotifiActivity's static fields
					// and noti_count.
					NewNotifiActivity.sumDataCarList = JinjirenActivity.this.mJsonUtils
							.getNotifiactionListData(result);
					if (NewNotifiActivity.sumDataCarList != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							noti_count = jsonObject.getInt("total_count");
							if (noti_count != -1) {
								zuixintongzhi_tv.setText(noti_count + "");
							} else {
								zuixintongzhi_tv.setText("0");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (NewNotifiActivity.sumDataCarList != null
							&& NewNotifiActivity.sumDataCarList.size() > 0) {
						NewNotifiActivity.pageNum = 1;
					}
					NewNotifiActivity.loadComplete = true;
					android.util.Log.i(TAG, "下载完成");
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Always requests page "1". If user_id is missing from preferences, manager_id is added with a
	 * null value rather than left out.
	 */
	private ArrayList<NameValuePair> getCarListValuePair() {
		ArrayList<NameValuePair> parameters;
		parameters = new ArrayList<NameValuePair>();

		BasicNameValuePair bnvp = new BasicNameValuePair("appKey", "YOUR_APP_KEY");
		parameters.add(bnvp);
		BasicNameValuePair bnvp1 = new BasicNameValuePair("appToken",
				"YOUR_APP_TOKEN");
		parameters.add(bnvp1);
		String user_id = MainActivity.mSharedPreferences.getString("user_id",
				null);
		BasicNameValuePair bnvp2 = new BasicNameValuePair("manager_id", user_id);
		parameters.add(bnvp2);
		BasicNameValuePair bnvp3 = new BasicNameValuePair("pageIndex", "1");
		parameters.add(bnvp3);

		return parameters;
	}

	/**
	 * Unlike the other two builders, this one leaves out user_id completely when no user_id is
	 * stored.
	 */
	private ArrayList<NameValuePair> getNewNotifiPair() {
		ArrayList<NameValuePair> parameters;
		parameters = new ArrayList<NameValuePair>();

		BasicNameValuePair bnvp = new BasicNameValuePair("appKey", "YOUR_APP_KEY");
		parameters.add(bnvp);
		BasicNameValuePair bnvp1 = new BasicNameValuePair("appToken",
				"YOUR_APP_TOKEN");
		parameters.add(bnvp1);
		String user_id = MainActivity.mSharedPreferences.getString("user_id",
				null);
		if (user_id != null) {
			BasicNameValuePair bnvp2 = new BasicNameValuePair("user_id",
					user_id);
			parameters.add(bnvp2);
		}
		BasicNameValuePair bnvp2 = new BasicNameValuePair("pageIndex", "1");
		parameters.add(bnvp2);

		return parameters;
	}

	/**
	 * Builds the same four pairs as getCarListValuePair, including a possibly null manager_id.
	 */
	private ArrayList<NameValuePair> getNewBuyValuePair() {
		ArrayList<NameValuePair> parameters;
		parameters = new ArrayList<NameValuePair>();

		BasicNameValuePair bnvp = new BasicNameValuePair("appKey", "YOUR_APP_KEY");
		parameters.add(bnvp);
		BasicNameValuePair bnvp1 = new BasicNameValuePair("appToken",
				"YOUR_APP_TOKEN");
		parameters.add(bnvp1);
		String user_id = MainActivity.mSharedPreferences.getString("user_id",
				null);
		BasicNameValuePair bnvp2 = new BasicNameValuePair("manager_id", user_id);
		parameters.add(bnvp2);
		BasicNameValuePair bnvp3 = new BasicNameValuePair("pageIndex", "1");
		parameters.add(bnvp3);

		return parameters;
	}

	/**
	 * Reads the boxes at the moment of submit. define_pwd is not sent because onClick has already
	 * checked that it matches pwd.
	 */
	private ArrayList<NameValuePair> getUserValuePair() {
		ArrayList<NameValuePair> parameters;
		parameters = new ArrayList<NameValuePair>();

		BasicNameValuePair parameter1 = new BasicNameValuePair("username",
				username.getText().toString());
		parameters.add(parameter1);

		BasicNameValuePair parameter2 = new BasicNameValuePair("pwd", pwd
				.getText().toString());
		parameters.add(parameter2);

		BasicNameValuePair parameter3 = new BasicNameValuePair("mobile", mobile
				.getText().toString());
		parameters.add(parameter3);

		BasicNameValuePair parameter4 = new BasicNameValuePair("user_id",
				MainActivity.mSharedPreferences.getString("user_id", null));
		parameters.add(parameter4);
		return parameters;
	}

	/**
	 * Left empty: nothing needs preparing before an edit request starts.
	 */
	@Override
	public void beforeLoad() {

	}

	/**
	 * When hasNetWork reports no connection, the method returns without starting a loader or
	 * showing a message, so the edit click appears to do nothing.
	 */
	@Override
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {
		AsynLoader loader = new AsynLoader(this, url, requestCode);
		if (loader.hasNetWork(this)) {
			loader.execute(params, null);
			loaderStack.put(loader.getId(), loader);
		}

	}

	@Override
	public int dataParse(String data, int requestCode) {
		int resultCode = -1;
		if (data != null) {

			try {
				android.util.Log.i(TAG, "data=" + data);
				JSONObject jsonObject = new JSONObject(data);
				result = jsonObject.getString("msg");
				result_code = jsonObject.getString("result_code");
				JSONObject jsonObject2 = jsonObject.getJSONObject("user_detail");
				user_id = jsonObject2.getString("user_id");
				mobileStr = jsonObject2.getString("mobile");
				address = jsonObject2.getString("address");
				usernameStr = jsonObject2.getString("username");
				user_type = jsonObject2.getString("user_type");
				device_token = jsonObject2.getString("device_token");
				money = jsonObject2.getString("money");
				resultCode = 0;
			
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return resultCode;
	}

	@Override
	public void afterLoad(int result, int requestCode) {
		if (result == -1) {
			Toast.makeText(this, getString(R.string.network_can_not_connect),
					Toast.LENGTH_SHORT).show();
		} else {
			switch (requestCode) {
			// 修改
			case HttpConstance.JINGJIREN_EDIT:

				// Shows the server's msg whatever the result_code, so failed edits show the
				// server's text as well.
				Toast.makeText(this, this.result, Toast.LENGTH_SHORT).show();
				// 0为修改成功
				if ("0".equals(this.result_code)) {
					MainActivity.mEditor.putString("user_id", user_id);
					MainActivity.mEditor.putString("mobile", mobileStr);
					MainActivity.mEditor.putString("address", address);
					MainActivity.mEditor.putString("username", usernameStr);
					MainActivity.mEditor.putString("user_type", user_type);
					MainActivity.mEditor.putString("device_token", device_token);
					MainActivity.mEditor.putString("money", money);
					MainActivity.mEditor.remove("password");
					MainActivity.mEditor.commit();

					// Locks the boxes again and restores the original button label, which returns
					// the screen to the state before the first edit click.
					update = false;

					username.setEnabled(false);
					mobile.setEnabled(false);
					pwd.setEnabled(false);
					define_pwd.setEnabled(false);
					jingjiren_define.setText("修改");
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onLoadError(int errorCode) {

	}

}
