/*
 * Shows a phone-and-password login form, posts it through AsynLoader and, on a valid reply, saves
 * the returned profile through MainActivity's shared preferences editor. A click on the login
 * button opens a progress dialog and calls asynLoad with the R.string.login URL and task
 * HttpConstance.LOGIN. The IAsynActivity callbacks then handle the reply: dataParse fills result,
 * result_code and the user fields and returns 0 or -1, and afterLoad branches on those same codes.
 * Because afterLoad reads the fields that dataParse wrote, both must run on the same reply and in
 * that order. The left header button goes back through MainActivity.setMain.
 */
package com.torletia.ui;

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

public class JingjirenLoginActivity extends BaseActivity implements View.OnClickListener ,IAsynActivity{

	
	/**
	 * 日志标签
	 */
	public static final String TAG = "JingjirenLoginActivity";

	/**
	 * 默认跳转
	 */
	private Button btn_navigate_left;
	private Button btn_navigate_right;
	private TextView title;
	
	private EditText phone;
	private EditText password;
	private Button login;
	
	private DialogUtil mDialogUtil;
	/**
	 * Server "msg" text. afterLoad shows it both on success and on the -1 path. dataParse sets it
	 * before reading user_detail, so it is kept even when user_detail is missing.
	 */
	private String result = "";
	/**
	 * Server "result_code". Only "0" makes afterLoad save the profile.
	 */
	private String result_code;
	
	private UserInfo mUserInfo;

	private String username;
	private String device_token;
	private String money;
	private String address;
	private String mobile;
	private String user_type;
	private String user_id;
	//先不用
	public JsonUtils mJsonUtils;
	/**
	 * Loaders that were started, keyed by their id and added in asynLoad.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	

	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android needs window features set first.
		// initialization then runs before findViews and bindEvent, so the loader map exists and
		// the views are found before listeners are attached.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jingjiren_login_layout);
		initialization();
		findViews();
		bindEvent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume, so the analytics library sees the span between them
		// as one session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * bindEvent
	 * 
	 * need to be called right after findViews
	 */
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		login.setOnClickListener(this);
	}
	
	/**
	 * findViews
	 * 
	 * need to be called first
	 */
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("经纪人");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("车源总汇");
		btn_navigate_right.setVisibility(View.GONE);
		
		login = (Button)findViewById(R.id.login);
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		
	}
	
	public void initialization() {
		super.initialization();
		mJsonUtils = new JsonUtils();
		loaderStack = new HashMap<Integer, AsynLoader>();
	}

	@Override
	public void beforeLoad() {

	}

	@Override
	public void asynLoad(List<NameValuePair> valuePairs, String url, int taskId) {
		try {
			// The request starts only when hasNetWork reports a connection. Otherwise afterLoad is
			// called at once with HttpConstance.NETWORK_NO_ACCESS, which reaches its
			// network-failure toast whenever that constant is neither 0 nor -1.
			AsynLoader asynLoader = new AsynLoader(this, url, taskId);
			if (asynLoader.hasNetWork(this)) {
				asynLoader.execute(valuePairs, null);
				loaderStack.put(asynLoader.getId(), asynLoader);
			} else {
				afterLoad(HttpConstance.NETWORK_NO_ACCESS, taskId);
			}

		} catch (Exception e) {
			// Any failure while creating or starting the loader shows a connection toast and
			// closes the progress dialog that onClick opened.
			e.printStackTrace();
			Toast.makeText(this, "网络无法连接", Toast.LENGTH_SHORT).show();
			mDialogUtil.dismissDialog();
		}

	}

	@Override
	public void onLoadError(int taskId) {
	}

	@Override
	public int dataParse(String data, int taskId) {
		if(data != null){
			try {
				Log.i(TAG, "data=" + data);
				String tag[] = { "msg", "result_code" };
				// A non-JSON body or any missing key throws JSONException and falls through to
				// return -1. Example: a reply with msg and result_code but no user_detail sets
				// result first, then fails at getJSONObject, so afterLoad toasts that msg.
				JSONObject jsonObject = new JSONObject(data);
				result = jsonObject.getString(tag[0]);
				result_code = jsonObject.getString(tag[1]);
				
				JSONObject object = jsonObject.getJSONObject("user_detail");
				
				user_id = object.getString("user_id");
				mobile = object.getString("mobile");
				address = object.getString("address");
				username = object.getString("username");
				user_type  = object.getString("user_type");
				Log.i(TAG, "user_type=" + user_type);
				device_token = object.getString("device_token");
				money = object.getString("money");
				
				
				// 0 tells afterLoad that every user field was read.
				return 0;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// For a null body afterLoad still shows result, which holds either the last msg or its
			// initial empty text.
			return -1;
		}
		
		
		
		return -1;
	}

	@Override
	public void afterLoad(int resultCode, int taskId) {
		mDialogUtil.dismissDialog();
		
		// -1 comes from dataParse on null or unparsable data. Any other non-zero code is treated
		// as a network failure.
		if (resultCode == -1) {
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		}
		else if (resultCode != 0) {
			Toast.makeText(this, R.string.netResLinkdeFail, Toast.LENGTH_SHORT).show();
		}
		else {
			//经纪人用户
			if ("6".equals(user_type)) {
				// Only user_type "6" gets this far. The msg toast is shown whatever result_code
				// is, but the profile is saved only when result_code is "0".
				Toast.makeText(this, result, Toast.LENGTH_SHORT)
				.show();
				if ("0".equals(result_code)) {
					
					MainActivity.mEditor.putString("user_id", user_id);
					MainActivity.mEditor.putString("mobile", mobile);
					MainActivity.mEditor.putString("address", address);
					MainActivity.mEditor.putString("username", username);
					MainActivity.mEditor.putString("user_type", user_type);
					MainActivity.mEditor.putString("money", money);
					// Removes the stored "password" entry. The commit below then writes all of
					// these edits together.
					MainActivity.mEditor.remove("password");
					
					MainActivity.mEditor.commit();
					// Also records the login through SharedPrefrenceDataUtils, passing username in
					// both the second and the fifth argument.
					SharedPrefrenceDataUtils.writeLoadData(this, username, user_id, user_type, username);
					
					// Called only after the preferences are committed.
					MainActivity.setJingjirenAdminTab();
				}
			}
			
			//经纪人用户
			else if ("6".equals(user_type)) {
				Toast.makeText(this, result, Toast.LENGTH_SHORT)
				.show();
				if ("0".equals(result_code)) {
					
					MainActivity.mEditor.putString("user_id", user_id);
					MainActivity.mEditor.putString("mobile", mobile);
					MainActivity.mEditor.putString("address", address);
					MainActivity.mEditor.putString("username", username);
					MainActivity.mEditor.putString("user_type", user_type);
					MainActivity.mEditor.putString("money", money);
					MainActivity.mEditor.remove("password");
					
					MainActivity.mEditor.commit();
					
					MainActivity.setJingjirenAdminTab();
				}
			}
			
			else {
				Toast.makeText(this, "用户类型错误", Toast.LENGTH_SHORT).show();
				Toast.makeText(this, "用户类型错误", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		//登陆
		case R.id.login:
			// A new progress dialog is created on each click. afterLoad and the error path in
			// asynLoad dismiss it.
			mDialogUtil = new DialogUtil(this, DialogUtil.PROGRESS_DIALOG, null, "正在登陆");
			mDialogUtil.showDialog();
			asynLoad(getLoginValuePair(), getResources().getString(
					R.string.login), HttpConstance.LOGIN);
			break;
		case R.id.btn_navigate_left:
			MainActivity.setMain();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the mobile and pwd fields from the two inputs and device_token from MainActivity's
	 * shared preferences, using an empty device_token when none is stored.
	 */
	private ArrayList<NameValuePair> getLoginValuePair() {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();

		BasicNameValuePair nameValuePair1 = new BasicNameValuePair("mobile",
				phone.getText().toString());
		BasicNameValuePair nameValuePair2 = new BasicNameValuePair("pwd", password
						.getText().toString());
		BasicNameValuePair nameValuePair3 = new BasicNameValuePair(
				"device_token", MainActivity.mSharedPreferences.getString("device_token", ""));
		

		list.add(nameValuePair1);
		list.add(nameValuePair2);
		list.add(nameValuePair3);
		return list;
	}
}
