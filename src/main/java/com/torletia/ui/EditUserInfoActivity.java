/*
 * Edits the user's nickname, address and mobile number, with an optional new password, and posts
 * them to the edit-user-info URL. Startup registers a one-shot location receiver and starts
 * LocationService, and the receiver or onDestroy undoes both. The done button validates the form,
 * opens a progress dialog and hands the parameters to an AsynLoader. dataParse stores the reply's
 * msg and result_code in fields that afterLoad then reads. On success a password change logs the
 * user out, while a profile-only change saves the new values to MainActivity's preferences, and
 * either way the screen closes.
 */
package com.torletia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.zaldalix.constance.LocationContance;
import com.zaldalix.util.DialogUtil;
import com.zaldalix.util.SharedPrefrenceDataUtils;
import com.umeng.analytics.MobclickAgent;
import com.torletia.service.LocationService;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.SharedPreTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName:  EditUserInfoActivity   
 * @Description:编辑个人资料-修改
 */
public class EditUserInfoActivity extends BaseActivity implements  View.OnClickListener,IAsynActivity{
	//----------文件头用的
	private TextView title; 			//显示页面title
	private Button btn_navigate_left;  //页面左边按钮
	private Button btn_navigate_right;//页面右面按钮


    private DialogUtil mDialogUtil;
	/**
	 * Loaders started by asynLoad, keyed by each loader's id.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	IntentFilter locationIntentFilter;
	
	private EditText name_edt,address_edt,phone_edt,// 昵称和地址，手机和用户名
	user_password_edit,user_password_define_edit;
	/**
	 * Trimmed snapshots of the inputs, taken on each done tap; getRegisterValuePair and the
	 * success branch of afterLoad read these rather than the live views.
	 */
	private String name,address,phone,// 昵称和地址，手机和用户名
	pwd,dpwd;
	/**
	 * Set from the reply's msg by dataParse and shown as a toast by afterLoad; it stays null until
	 * the first successful parse.
	 */
	private String result;//后台返回的信息
	/**
	 * Chosen in onClick before the request is sent; afterLoad uses it to choose between logging
	 * out and saving the profile locally.
	 */
	private boolean isEditPwd;//是否修改密码
	/**
	 * afterLoad treats "0" as success; any other value shows msg and leaves the activity open.
	 */
	private String result_code;//后台返回的结果码

	// 接收定位结果，收到一次后注销并停止定位服务
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.longmap.LOCATION_SERVICE".equals(intent.getAction())) {
				LocationContance.city = intent.getStringExtra("city");
			}
			try {
				// Unregistering inside onReceive makes the receiver one-shot; the later unregister
				// in onDestroy then throws and is caught there.
				unregisterReceiver(locationReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopService(MainActivity.locationIntent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_layout);
		
		// initialization must run first so the receiver and loader map exist, and findViews must
		// come before bindEvent, which attaches listeners to the buttons that findViews looks up.
		initialization();
		findViews();
		bindEvent();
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
		// 定位
		super.initialization();
		locationIntentFilter = new IntentFilter("com.longmap.LOCATION_SERVICE");
		// The filter matches only the location action, so onReceive sees no other intents.
		this.registerReceiver(locationReceiver, locationIntentFilter);
		// 开启定位服务
		startService(new Intent(this, LocationService.class));
		
		//初始化加载器
		loaderStack = new HashMap<Integer, AsynLoader>();

	}

	@Override
	public void findViews() {
		super.findViews();
        title = (TextView)findViewById(R.id.txt_navigate_title);
        title.setText("编辑资料");
        btn_navigate_left = (Button)findViewById(R.id.btn_navigate_left);
        btn_navigate_right = (Button)findViewById(R.id.btn_navigate_right);
        btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
        btn_navigate_left.setText("返回");
        btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
        btn_navigate_right.setText("完成");
        
        name_edt =(EditText) findViewById(R.id.name);
        // Fields start with the values last saved under username, address and mobile, or empty
        // when a key is absent; the password fields start empty, which onClick reads as keeping
        // the current password.
        name_edt.setText(MainActivity.mSharedPreferences.getString("username", ""));
        address_edt =(EditText) findViewById(R.id.address);
        address_edt.setText(MainActivity.mSharedPreferences.getString("address", ""));
        phone_edt =(EditText) findViewById(R.id.phone);
        phone_edt.setText(MainActivity.mSharedPreferences.getString("mobile", ""));
        user_password_edit =(EditText) findViewById(R.id.user_password_edit);
        user_password_define_edit =(EditText) findViewById(R.id.user_password_define_edit);
           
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
			// These must be captured before getRegisterValuePair runs, because it reads the fields
			// rather than the views.
			phone =  phone_edt.getText().toString().trim();
			name = name_edt.getText().toString().trim();
			address = address_edt.getText().toString().trim();
			pwd= user_password_edit.getText().toString().trim();
			dpwd= user_password_define_edit.getText().toString().trim();
			//判断是否输入完整
			if(name == null||"".equals(name)||address== null||"".equals(address)){
				Toast.makeText(EditUserInfoActivity.this, "请完善信息", Toast.LENGTH_SHORT).show();
			}else{
				//判断是否修改密码
				if ((pwd==null||pwd.equals(""))&&(dpwd==null||dpwd.equals(""))) {//未修改密码
					isEditPwd=false;
		            mDialogUtil = new DialogUtil(this,DialogUtil.PROGRESS_DIALOG,null,"正在提交信息");
		            mDialogUtil.showDialog();
					asynLoad(getRegisterValuePair(), getResources().getString(R.string.edit_user_info_url), 1009);//修改信息
				}else {
					// Exactly one box filled, e.g. pwd "abc" and dpwd "", also gets the mismatch
					// message, so a password change needs both boxes.
					if(pwd==null||pwd.equals("")||dpwd==null||dpwd.equals("")){
						Toast.makeText(EditUserInfoActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
					}else {
						// Equal non-empty entries, e.g. "abc" and "abc", send the update with
						// isEditPwd true, so a successful reply logs the user out.
						if (pwd.equals(dpwd)) {//修改密码
							isEditPwd=true;
				            mDialogUtil = new DialogUtil(this,DialogUtil.PROGRESS_DIALOG,null,"正在提交信息");
				            mDialogUtil.showDialog();
							asynLoad(getRegisterValuePair(), getResources().getString(R.string.edit_user_info_url), 1009);//修改信息
						}else {//密码不一致
							Toast.makeText(EditUserInfoActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			}
			
			break;
		}
	}
	@Override
	public void beforeLoad() {
		
	}
	@Override
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {
		AsynLoader loader = new AsynLoader(this, url, requestCode);
		// With no network, nothing is sent and afterLoad gets the failure at once.
		if (loader.hasNetWork(this)) {
			try {
				// The loader is recorded in loaderStack even if execute throws.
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
		JSONObject jsonObject;
		try {
			// On malformed JSON or a missing key the catch leaves result and result_code as they
			// were, possibly from an earlier reply; the method returns 0 in every case.
			jsonObject = new JSONObject(data);
			result = jsonObject.getString("msg");//返回信息
			result_code  =  jsonObject.getString("result_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	@Override
	public void afterLoad(int result, int requestCode) {
	 	// onClick creates mDialogUtil before every asynLoad call, including the no-network path,
	 	// so it is set when afterLoad follows a request from this screen.
	 	mDialogUtil.dismissDialog();
		try {
			// A failed load, or an empty or missing msg, is treated as a network failure.
			if (result == 0 && this.result!=null&&!"".equals(this.result)) {
				Toast.makeText(EditUserInfoActivity.this, this.result, Toast.LENGTH_SHORT).show();
				// A code other than "0" shows the server's msg and leaves the screen open for
				// another try.
				if ("0".equals(result_code)) {

                    if(isEditPwd){ //修改密码成功
                        // putString with null removes the key, so later getString("user_id", "")
                        // calls return the empty default before the logout helper runs and
                        // MainActivity switches tab.
                        MainActivity.mEditor.putString("user_id",null).commit();
                        SharedPrefrenceDataUtils.logout(this);
                        MainActivity.setAdminTab();
                        finish();
                    }else{//修改个人信息成功
                        // The three puts are saved together by the single commit below, so the
                        // prefill in findViews shows the new values next time.
                        MainActivity.mEditor.putString("mobile",phone);
                        MainActivity.mEditor.putString("address",address);
                        MainActivity.mEditor.putString("username",name);
                        MainActivity.mEditor.commit();
                        finish();

                    }

                }
			}else {
				Toast.makeText(EditUserInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(EditUserInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onLoadError(int errorCode) {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left before the first location broadcast: the receiver goes and the location service
		// stops, as onReceive would have done.
		try {
			// If onReceive already unregistered, this call throws, the catch swallows it and
			// stopService is skipped; onReceive has already stopped the service in that case.
			unregisterReceiver(locationReceiver);
			stopService(MainActivity.locationIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//获得注册信息的参数
	private ArrayList<NameValuePair> getRegisterValuePair()
	{
		// Parameters go in a fixed order: app credentials, user_id from preferences, the form
		// fields, then the coordinates.
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		NameValuePair nvp = new BasicNameValuePair("appKey","YOUR_APP_KEY");
		parameters.add(nvp);
		nvp = new BasicNameValuePair("appToken","YOUR_APP_TOKEN");
		parameters.add(nvp);
		nvp = new BasicNameValuePair("user_id",MainActivity.mSharedPreferences.getString("user_id", ""));
		parameters.add(nvp);
		nvp = new BasicNameValuePair("mobile",phone);
        parameters.add(nvp);
		nvp = new BasicNameValuePair("pwd",pwd);
        parameters.add(nvp);
		nvp = new BasicNameValuePair("username",name);
        parameters.add(nvp);
		nvp = new BasicNameValuePair("address",address);
        parameters.add(nvp);

		try {
			// Coordinates are divided by 1e6, e.g. a stored 39900000 becomes "39.9"; a stored 0
			// gives "0.0", which triggers the fallback below to the value kept by SharedPreTool.
			String lat = new Double(LocationContance.latitude
                    / 1e6).toString();
            String lng = new Double(LocationContance.longitude
                    / 1e6).toString();
			
			if(lat == null||"".equals(lat)||lat.equals("0.0")||lat.equals("0")){
				lat = SharedPreTool.getLocationInfo(this, "lat");
			}
			if(lng == null||"".equals(lng)||lng.equals("0.0")||lng.equals("0")){
				lng = SharedPreTool.getLocationInfo(this, "lng");
			}
			Log.i(BaseActivity.class.getSimpleName(), "lat="+lat);
			Log.i(BaseActivity.class.getSimpleName(), "lng="+lng);
			
			// If anything in this block throws, lat and lng are left out and the list is returned
			// without them.
			nvp = new BasicNameValuePair("lat",lat);
        parameters.add(nvp);
		nvp = new BasicNameValuePair("lng",lng);
        parameters.add(nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		
		return parameters;
	}
}
