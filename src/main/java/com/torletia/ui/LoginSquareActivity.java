/*
 * Login screen that also serves as a menu: the login button shows a progress dialog and sends the
 * mobile number, password and stored device token through asynLoad, while the other entries open
 * screens or dialogs. asynLoad starts an AsynLoader only when a network is present, and otherwise
 * calls afterLoad at once with HttpConstance.NETWORK_NO_ACCESS. dataParse copies the JSON reply
 * into the result fields, and afterLoad reads those fields to decide the outcome. On success it
 * caches the user in MainActivity's shared preferences and through SharedPrefrenceDataUtils, then
 * switches MainActivity to its admin tab. onClick creates mDialogUtil before each request, and
 * afterLoad dismisses it.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.modle.UserInfo;
import com.zaldalix.util.DialogUtil;
import com.zaldalix.util.SharedPrefrenceDataUtils;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSquareActivity extends BaseActivity implements View.OnClickListener,
		IAsynActivity {

	public static final String TAG = "LoginSquareActivity";
	private TextView title;
	private Button btn_navigate_left;
	private Button btn_navigate_right;
	private Button register;
	private Button login;
	private TextView company_introduce_tv;
	private TextView cooperation_tv;
	private TextView news_tv;
	private TextView trading_process_tv;
	private TextView buy_vehicle_tv;
	private TextView sell_vehicle_tv;
	private TextView evaluate_tv;
	private TextView conference_tv;
	private TextView app_info_tv;
	private EditText phone;
	private EditText password;
	
	// 登录信息返回参数
	private String result_code;
	/**
	 * These fields are filled by dataParse and read by afterLoad, and they persist between
	 * attempts, so a reply that fails to parse leaves the previous attempt's values in place.
	 */
	private String result;
	private String user_id;
	private String mobile;
	private String address;
	private String username;
	private String user_type;

	public JsonUtils mJsonUtils;
	/**
	 * Records each started loader under its getId() value; entries are added in asynLoad.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	private UserInfo mUserInfo;
	private DialogUtil mDialogUtil;

	private String device_token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginsquare_layout);
		// The order matters: bindEvent attaches listeners to the views that findViews looks up, so
		// swapping the two calls would act on null fields.
		initialization();
		findViews();
		bindEvent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume, so the analytics session covers only the
		// time the screen is in front.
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
		// 顶部导航按钮
		btn_navigate_left.setOnClickListener(this);

		// 下面按钮
		register.setOnClickListener(this);
		login.setOnClickListener(this);
		company_introduce_tv.setOnClickListener(this);
		cooperation_tv.setOnClickListener(this);
		news_tv.setOnClickListener(this);
		trading_process_tv.setOnClickListener(this);
		buy_vehicle_tv.setOnClickListener(this);
		sell_vehicle_tv.setOnClickListener(this);
		evaluate_tv.setOnClickListener(this);
		conference_tv.setOnClickListener(this);
		app_info_tv.setOnClickListener(this);
	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.txt_administer));
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		// The right header button is fetched only to hide it; it gets no click listener.
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("车源总汇");
		btn_navigate_right.setVisibility(View.GONE);

		register = (Button) findViewById(R.id.register);
		login = (Button) findViewById(R.id.login);

		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);

		company_introduce_tv = (TextView) findViewById(R.id.company_introduce_tv);
		cooperation_tv = (TextView) findViewById(R.id.cooperation_tv);
		news_tv = (TextView) findViewById(R.id.news_tv);
		trading_process_tv = (TextView) findViewById(R.id.trading_process_tv);
		buy_vehicle_tv = (TextView) findViewById(R.id.buy_vehicle_tv);
		sell_vehicle_tv = (TextView) findViewById(R.id.sell_vehicle_tv);
		evaluate_tv = (TextView) findViewById(R.id.evaluate_tv);
		conference_tv = (TextView) findViewById(R.id.conference_tv);
		app_info_tv = (TextView) findViewById(R.id.app_info_tv);
	}

	@Override
	public void initialization() {
		super.initialization();
		mJsonUtils = new JsonUtils();
		loaderStack = new HashMap<Integer, AsynLoader>();
	}

	@Override
	public void beforeLoad() {

	}

	@Override
	public void asynLoad(List<NameValuePair> paramsList, String path,
			int requestType) {

		// A new loader is built on every call; HttpConstance.LOGIN is the only requestType this
		// screen sends.
		AsynLoader mAsynLoader = new AsynLoader(this, path,
				requestType);
		// Without a network, nothing is executed or recorded, and afterLoad gets the failure at once.
		if (mAsynLoader.hasNetWork(this)) {
			mAsynLoader.execute(paramsList, null);
			loaderStack.put(mAsynLoader.getId(), mAsynLoader);
		} else {
			afterLoad(HttpConstance.NETWORK_NO_ACCESS, requestType);
		}

	}

	@Override
	public int dataParse(String data, int requestType) {
		try {
			Log.i(TAG, "data=" + data);
			// Fields are assigned one at a time, so a reply without user_detail, or missing one of
			// its keys, still updates msg and result_code but keeps the older user values; the
			// JSONException is only printed.
			JSONObject jsonObject = new JSONObject(data);
			result = jsonObject.getString("msg");
			result_code = jsonObject.getString("result_code");
			JSONObject user_detail = jsonObject.getJSONObject("user_detail");
			user_id = user_detail.getString("user_id");
			mobile = user_detail.getString("mobile");
			address = user_detail.getString("address");
			username = user_detail.getString("username");
			user_type = user_detail.getString("user_type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Always returns 0 whatever was parsed, so this value cannot tell a parse failure apart
		// from success.
		return 0;
	}

	@Override
	public void afterLoad(int _result, int requestType) {
		mDialogUtil.dismissDialog();
		// A failed load logs nobody in: the fields still hold the last reply.
		if (_result != 0) {
			Toast.makeText(LoginSquareActivity.this, R.string.netResLinkdeFail, Toast.LENGTH_SHORT).show();
			return;
		}
		// A user_type of "6" is refused even when result_code is "0". Other types reach the
		// result_code check, where "0" logs the user in and any other code shows the server's msg
		// text.
		if (!"6".equals(user_type)) {
			if ("0".equals(result_code)) {
			Toast.makeText(LoginSquareActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				// 缓存用户信息
			MainActivity.mEditor.putString("user_id", user_id);
				MainActivity.mEditor.putString("mobile", mobile);
				MainActivity.mEditor.putString("address", address);
				MainActivity.mEditor.putString("username", username);
				MainActivity.mEditor.putString("user_type", user_type);
				MainActivity.mEditor.commit();
				SharedPrefrenceDataUtils.writeLoadData(this, username, user_id, user_type, username);
				MainActivity.setAdminTab();
			} else {
				Toast.makeText(LoginSquareActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(LoginSquareActivity.this, "用户类型错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadError(int errorCode) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// A fresh progress dialog is made for each login tap. afterLoad dismisses it, and that
			// includes the no-network path, where asynLoad calls afterLoad directly.
			mDialogUtil = new DialogUtil(this, DialogUtil.PROGRESS_DIALOG,
					null, "正在登陆");
			mDialogUtil.showDialog();
			// 登录
			asynLoad(getLoginValuePair(), getResources().getString(R.string.login),
					HttpConstance.LOGIN);
			break;
		case R.id.register:
			// 注册
			Intent register_intent = new Intent(this, RegisterActivity.class);
			startActivity(register_intent);
			break;
		case R.id.company_introduce_tv:
			Intent company_intent = new Intent(this,
					CompanyIntroduceAct.class);
			startActivity(company_intent);
			break;
		case R.id.cooperation_tv:
			Intent cooperation_intent = new Intent(this,
					JingjirenRegisterActivity.class);
			startActivity(cooperation_intent);
			break;
		case R.id.news_tv:
			Intent news_intent = new Intent(this, SquareNewsActivity.class);
			startActivity(news_intent);
			break;
		case R.id.trading_process_tv:
			Intent trading_process_intent = new Intent(this,
					TradingProcessAct.class);
			startActivity(trading_process_intent);
			break;
		case R.id.buy_vehicle_tv:
			Intent buy_vehicle_intent = new Intent(this,
					BuyVehilceGuideAct.class);
			startActivity(buy_vehicle_intent);
			break;
		case R.id.sell_vehicle_tv:
			Intent sell_vehicle_intent = new Intent(this,
					SellVehilceGuideAct.class);
			startActivity(sell_vehicle_intent);
			break;
		case R.id.evaluate_tv:
			// The order of these labels sets the index seen by showChooseDialog's listener: 0
			// opens EvaluateActivity and 1 opens EvaluateFastActivity.
			String[] childItem = new String[] { "咨询评估师", "快速评估" };
			showChooseDialog(childItem, "请选择");
			break;
		case R.id.conference_tv:
			Toast.makeText(this, "开发中，敬请期待..", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_navigate_left:
			// Switches MainActivity back to its main tab rather than finishing this screen.
			MainActivity.setMain();
			break;
		case R.id.app_info_tv:
			startActivity(new Intent(this, AppInfoActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the login form from the raw field text, without trimming or checks; if MainActivity's
	 * preferences have no device_token, it is sent as an empty value.
	 */
	private ArrayList<NameValuePair> getLoginValuePair() {
		ArrayList<NameValuePair> arrayList = new ArrayList<NameValuePair>();
		BasicNameValuePair mobilePair = new BasicNameValuePair(
				"mobile", phone.getText().toString());
		BasicNameValuePair pwdPair = new BasicNameValuePair("pwd",
				password.getText().toString());
		// 获取设备号
		BasicNameValuePair deviceTokenPair = new BasicNameValuePair(
				"device_token", MainActivity.mSharedPreferences.getString(
						"device_token", ""));
		arrayList.add(mobilePair);
		arrayList.add(pwdPair);
		arrayList.add(deviceTokenPair);
		return arrayList;
	}

	/**
	 * 功能：提示对话框,多项选择
	 */
	public void showChooseDialog(String[] childItem, String title) {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(title);
		mBuilder.setItems(childItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into childItem; any index other than 0 or 1 does nothing.
				switch (which) {
				case 0:
					startActivity(new Intent(LoginSquareActivity.this,
							EvaluateActivity.class));
					break;
				case 1:
					startActivity(new Intent(LoginSquareActivity.this,
							EvaluateFastActivity.class));
					break;
				default:
					break;
				}
			}
		});
		mBuilder.create();
		mBuilder.show();
	}
}
