/*
 * Registration runs in two stages: a click on the right header button checks the form and starts
 * an AsynLoader, and the IAsynActivity callbacks finish the job. afterLoad depends on the msg and
 * result_code fields that dataParse fills from the JSON reply. The progress dialog opened on
 * submit is closed in afterLoad on every path, including the no-network path, where asynLoad calls
 * afterLoad directly.
 */
package com.torletia.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration screen: collects phone, name, address and a password typed twice, then submits them
 * through an AsynLoader as request type REGISTER. It closes only when the server answers with
 * result_code "0".
 */
public class RegisterActivity extends BaseActivity implements
		OnClickListener, IAsynActivity {

	private Button btn_navigate_left, btn_navigate_right;
	private TextView title;
	private DialogUtil mDialogUtil;
	/**
	 * Started loaders, keyed by their id; this class only adds to it.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	private EditText phone_edt, name_edt, address_edt,user_password_edit,user_password_define_edit;
	private LinearLayout location;
	/**
	 * The form values are captured at click time and read by getRegisterValuePair; result and
	 * result_code keep the last parsed reply.
	 */
	private String result, result_code, phone, name, address,pwd,dpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_layout);

		// initialization must run before any click so loaderStack exists, and findViews must run
		// before bindEvent, which uses the buttons it finds.
		initialization();
		findViews();
		bindEvent();
	}

	@Override
	public void initialization() {
		super.initialization();
		loaderStack = new HashMap<Integer, AsynLoader>();
	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("用户注册");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText("完成");
		name_edt = (EditText) findViewById(R.id.name);
		address_edt = (EditText) findViewById(R.id.address);
		phone_edt = (EditText) findViewById(R.id.phone);
		user_password_edit = (EditText) findViewById(R.id.user_password_edit);
		user_password_define_edit = (EditText) findViewById(R.id.user_password_define_edit);
		
		location = (LinearLayout) findViewById(R.id.location_LinearLayout);
		// The location row is hidden, so the address is only what the user types.
		location.setVisibility(View.GONE);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			finish();
			break;
		case R.id.btn_navigate_right:
			// The fields are re-read on every submit, so edits made after a failed reply are sent
			// on the next try.
			phone = phone_edt.getText().toString();
			name = name_edt.getText().toString();
			address = address_edt.getText().toString();
			pwd = user_password_edit.getText().toString();
			dpwd = user_password_define_edit.getText().toString();
			// Only name and address are tested for blanks; a name of "  " trims to "" and shows
			// the toast, while phone and passwords are not checked here.
			if (name == null || "".equals(name.trim()) || address == null
					|| "".equals(address.trim())) {
				Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// The comparison is exact and case-sensitive, and two empty passwords count as
			// matching.
			if(pwd.equals(dpwd)){
				// The dialog has to exist before asynLoad, because afterLoad dismisses it even
				// when there is no network.
				mDialogUtil = new DialogUtil(this, DialogUtil.PROGRESS_DIALOG, null,
						"正在提交信息");
				mDialogUtil.showDialog();
				asynLoad(getRegisterValuePair(), getResources().getString(
						R.string.register), HttpConstance.REGISTER);
			}else{
				
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			}
			
			
			break;
		default:
			break;
		}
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
	public void beforeLoad() {

	}

	@Override
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {
		AsynLoader loader = new AsynLoader(this, url, requestCode);
		// Without a network the loader is neither executed nor kept in loaderStack, and afterLoad
		// gets the failure at once.
		if (loader.hasNetWork(this)) {
			loader.execute(params, null);
			loaderStack.put(loader.getId(), loader);
		} else {
			afterLoad(HttpConstance.NETWORK_NO_ACCESS, requestCode);
		}
	}

	@Override
	public int dataParse(String data, int requestCode) {
		JSONObject json;
		try {
			json = new JSONObject(data);
			result = json.getString("msg");
			result_code = json.getString("result_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void afterLoad(int loadResult, int requestCode) {
		mDialogUtil.dismissDialog();
		// A failed load keeps the form open: the fields still hold the last reply.
		if (loadResult != 0) {
			Toast.makeText(this, R.string.netResLinkdeFail, Toast.LENGTH_SHORT).show();
			return;
		}
		// Any result_code other than "0" shows the server's msg and leaves the form open for
		// another try.
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		if ("0".equals(result_code)) {
			finish();
		}
	}

	@Override
	public void onLoadError(int errorCode) {
		
	}

	/**
	 * Sends mobile, pwd, username, address and device_token in that order; device_token comes from
	 * MainActivity's static preferences, with "" when it is missing.
	 */
	private ArrayList<NameValuePair> getRegisterValuePair() {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair phoneBNVP = new BasicNameValuePair("mobile", phone);
		BasicNameValuePair passwordBNVP = new BasicNameValuePair("pwd", pwd);
		BasicNameValuePair nameBNVP = new BasicNameValuePair("username", name);
		BasicNameValuePair addressBNVP = new BasicNameValuePair("address",address);
		BasicNameValuePair deviceIdBNVP = new BasicNameValuePair("device_token", MainActivity.mSharedPreferences.getString("device_token", ""));
		list.add(phoneBNVP);
		list.add(passwordBNVP);
		list.add(nameBNVP);
		list.add(addressBNVP);
		list.add(deviceIdBNVP);
		return list;
	}

}
