/*
 * Password-change screen: the right header button checks the three fields locally, looks up the
 * logged-in user id, and posts uid, old and new password to the server's changePwd endpoint on an
 * AsyncTask. While the request runs, the progress view replaces the save button, and onPostExecute
 * swaps them back before reading the reply. A null reply is reported as a network failure, and an
 * empty or unparsable reply as a failed change. A msg of "ok" means success; any other msg is
 * shown to the user as it is.
 */
package com.torletia.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.util.SharedPrefrenceDataUtils;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.HttpHelper;
import com.torletia.tools.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * ModifyPwdActivity.java
 * 
 * @describe 修改密码功能模块
 */
public class ModifyPwdActivity extends Activity implements View.OnClickListener {

	//标题
	private TextView title;
	//顶部左右button
	private Button btn_navigate_left, btn_navigate_right;
	//新/旧/重复密码输入框
	private EditText newPwd,oldPwd,surePwd;

	/**
	 * Set on each save tap from SharedPrefrenceDataUtils and read by the background task; a null
	 * value is treated as not logged in.
	 */
	private String userId;
	
	//进度条布局
	private View progress_right;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.modifypwd);
		// findViews must come before bindEvent, which sets listeners on the buttons that findViews
		// looks up.
		findViews();
		bindEvent();
	}

	/*
	 * 绑定事件
	 */
	private void bindEvent() {
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
	}

	/**
	 * 控件初始化
	 */
	private void findViews() {
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(this.getResources().getString(R.string.label_editUser));
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText(R.string.modify);
		
		//设置文本框
		newPwd = (EditText) findViewById(R.id.newPwd);
		oldPwd = (EditText) findViewById(R.id.oldPwd);
		surePwd = (EditText) findViewById(R.id.sureNewPwd);
		//进度条控件
		progress_right = findViewById(R.id.progress_right);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			this.finish();
			break;
		case R.id.btn_navigate_right:// 保存
			//验证用户输入的旧密码
			int oldPwdLen = oldPwd.getText().toString().trim().length();
			//密码长度必须是5-20位
			if(oldPwdLen<5||oldPwdLen>20){
				Toast.makeText(getApplicationContext(),  R.string.inputTrueOldPwd,Toast.LENGTH_SHORT).show();
				break;
			}
			//验证用户新输入的密码
			int newPwdLen = newPwd.getText().toString().trim().length();
			//密码长度必须是5-20位
			if(newPwdLen<5||newPwdLen>20){
				Toast.makeText(getApplicationContext(),  R.string.inputTrueNewPwd,Toast.LENGTH_SHORT).show();
				break;
			}
			
			//验证两次密码是否一致
			if(!newPwd.getText().toString().trim().equals(surePwd.getText().toString().trim())){
				Toast.makeText(getApplicationContext(), R.string.twoPwdIsNotSame, Toast.LENGTH_SHORT).show();
				break;
			}
			
			userId = SharedPrefrenceDataUtils.getLoadUserId(getApplicationContext());
			
			
			if(userId==null){//未登录

				Toast.makeText(getApplicationContext(), R.string.notLoad, Toast.LENGTH_SHORT).show();
			}else{//已经登录
				
				//输入和运行时提示
				progress_right.setVisibility(View.VISIBLE);
				btn_navigate_right.setVisibility(View.GONE);
				// The values checked above are the ones sent, whatever is typed meanwhile.
				final String oldValue = oldPwd.getText().toString().trim(), newValue = newPwd.getText().toString().trim();
			
				//服务器进行验证
				new AsyncTask<Void, Void, String>(){

					@Override
					protected String doInBackground(Void... params) {
						HttpHelper httpHelper = new HttpHelper();
						
						ArrayList<NameValuePair> datas = new ArrayList<NameValuePair>();
						datas.add(new  BasicNameValuePair("uid", userId));
						datas.add(new  BasicNameValuePair("oldPwd",oldValue));
						datas.add(new  BasicNameValuePair("pwd",newValue));
						//json返回信息
						String reflect ;
						try {
							// The URL is the serviceLink string resource followed by the path.
							// Either caught exception falls through to return null, which
							// onPostExecute reports as a network failure.
							reflect = httpHelper.httpPost(getResources().getString(R.string.serviceLink)+"/openapi/changePwd.json", datas);
							return reflect;
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						} catch (HttpException e) {
							e.printStackTrace();
						}
						return null;
					}
					
					/*
					 * 获取密码修改结果
					 */
					protected void onPostExecute(String result) {
						//隐藏进度条
						progress_right.setVisibility(View.GONE);
						//显示提交按钮
						btn_navigate_right.setVisibility(View.VISIBLE);
						if(result==null){//网络不给力
							Toast.makeText(getApplicationContext(), R.string.netResLinkdeFail, Toast.LENGTH_SHORT).show();
						}else{//获取到返回数据
							List<Map<String,String>> listDatas;
							// Only the first parsed map is used; a null or empty parse result
							// counts as a failed change.
							listDatas = JsonUtils.getDataFromJsonStr(result, null);						
							if(listDatas==null||listDatas.size()==0){//解析失败
								Toast.makeText(getApplicationContext(), R.string.modifyFail, Toast.LENGTH_SHORT).show();
							}else{//获取到返回信息
								//msg是返回信息
								//ok表示修改成功
								Map<String, String> resultMap = listDatas.get(0);
								// Success needs msg to be present and equal to "ok" after trim,
								// ignoring case, so " OK " passes; otherwise the server's msg is
								// shown.
								if(resultMap.get("msg")!=null&&resultMap.get("msg").trim().equalsIgnoreCase("ok")){//修改成功
									Toast.makeText(getApplicationContext(), R.string.modifySuccess, Toast.LENGTH_SHORT).show();
									super.onPostExecute(result);
								}else{//修改失败
									Toast.makeText(getApplicationContext(), resultMap.get("msg"), Toast.LENGTH_SHORT).show();
								}
							}
							
						}
						
					}
				}.execute();
			}

					
			break;
		}
	}

}
