/*
 * Lets the user type a text record and submit it to a server. The left header button and the Back
 * key both close the screen, but ask for confirmation first when the text field holds anything.
 * The right button starts a PublishThread only when the field has text. PublishThread disables the
 * submit button and posts the form from getRequestParams on a background thread. Back on the UI
 * thread, it re-enables the button, reads the JSON "is_success" flag and shows a dialog: OK closes
 * the screen, and cancel keeps it open, clearing the text only after a success.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.HttpHelper;

import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddYuetanjiluAct extends BaseActivity implements View.OnClickListener{
	
	public static final String TAG = "AddYuetanjiluAct";
	
	private TextView title;
	private Button btn_navigate_left;
	private Button btn_navigate_right;
	/**
	 * Created in initialization() and used by PublishThread for the POST. onCreate runs
	 * initialization before bindEvent, so it exists before any click can reach it.
	 */
	private HttpHelper mHttpHelper;
	
	private EditText content_et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects a window feature request made
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_yuetanjilu_layout);
		// Order matters: bindEvent attaches listeners to the buttons that findViews looks up, so
		// it must run after findViews.
		initialization();
		findViews();
		bindEvent();
	}
	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("添加记录");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_left.setVisibility(View.VISIBLE);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText("提交");
		
		content_et = (EditText) findViewById(R.id.content_et);

	}
	@Override
	public void initialization() {
		super.initialization();
		mHttpHelper = new HttpHelper();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			// The untrimmed text is compared with the empty string, so a field holding only spaces
			// still counts as edited and brings up the prompt.
			if(!"".equals(content_et.getText().toString())){
				Log.e("AddYuetanjiluAct", content_et.getText().toString().trim());
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您已经编辑内容，取消添加记录吗?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				// A null listener only dismisses the dialog, leaving the screen and its text as
				// they are.
				builder.setNegativeButton("取消", null);
				builder.show();
			}else{
				finish();
			}
			break;
		case R.id.btn_navigate_right:
			if (content_et != null && !"".equals(content_et.getText().toString())) {
			// The string argument is ignored by doInBackground; the task reads the text field
			// itself, through getRequestParams, when it sends.
			new PublishThread().execute("");
			}else{
				Toast.makeText(this, "要记录的约谈内容不能为空~", Toast.LENGTH_LONG).show();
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
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back gets the same unsaved-content prompt as the left navigation button; other keys keep
		// their usual handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if(!"".equals(content_et.getText().toString())){
			Log.e("AddYuetanjiluAct", content_et.getText().toString().trim());
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您已经编辑内容，取消添加记录吗?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
		}else{
			finish();
		}
		// Both branches return true and so consume Back, which means the default finish never
		// runs; the screen closes only through the finish() calls here or in the dialog.
		return true;
	}
	
	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
	}
	
	/**
	 * Builds the POST form in a fixed order: app key, app token, the stored user_id (an empty
	 * string when none is saved) and the current text of the field. It is called from
	 * doInBackground, so the text is read at send time.
	 */
	private ArrayList<NameValuePair> getRequestParams(){
		ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		NameValuePair apkKeyPair = new BasicNameValuePair("appKey",
				"YOUR_APP_KEY");
		paramsList.add(apkKeyPair);

		NameValuePair apkTokenPair = new BasicNameValuePair("appToken",
				"YOUR_APP_TOKEN");
		paramsList.add(apkTokenPair);
		
		String user_id = MainActivity.mSharedPreferences.getString("user_id", "");
		NameValuePair userIDPair = new BasicNameValuePair("user_id", user_id);
		paramsList.add(userIDPair);
		
		NameValuePair contentPair = new BasicNameValuePair("content", content_et.getText().toString());
		paramsList.add(contentPair);

		return paramsList;
	}

	class PublishThread extends AsyncTask<String, String, String> {
		/**
		 * Filled either by doInBackground when the request throws or by onPostExecute, and shown
		 * as the message of the result dialog.
		 */
		String dialogMsg = "";
		/**
		 * Read later by the cancel button's listener to decide whether to clear the field.
		 */
		boolean isSuccess = false;

		protected void onPreExecute() {
			// Disabling the button stops a second tap from starting another task while this one
			// runs.
			btn_navigate_right.setText("提交中...");
			btn_navigate_right.setEnabled(false);
			super.onPreExecute();
		}

		protected String doInBackground(String... params) {
			String data = null;
			try {
				// Any exception leaves data null; onPostExecute then takes the null branch and
				// replaces dialogMsg with its own network-error text.
				data = mHttpHelper.httpPost(
						getResources()
								.getString(R.string.publish_note_url),
						getRequestParams());

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				dialogMsg = "网络异常，记录添加失败，确定-返回上一页，取消-继续添加";
			} catch (HttpException e) {
				e.printStackTrace();
				dialogMsg = "网络异常，记录添加失败，确定-返回上一页，取消-继续添加";
			} catch (Exception e) {
				e.printStackTrace();
				dialogMsg = "网络异常，记录添加失败，确定-返回上一页，取消-继续添加";
			}
			return data;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "result=" + result);
			// The screen was left while the request ran: no window is left to show the result in.
			if (isFinishing()) {
				return;
			}
			btn_navigate_right.setText("提交");
			btn_navigate_right.setEnabled(true);

			// Example: the body {"is_success":true} gives the success message and
			// {"is_success":false} gives the failure one; a body without that key makes getBoolean
			// throw JSONException, which leads to the network-error message.
			if (result != null && !result.equals("")) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(result);
					isSuccess = jsonObj.getBoolean("is_success");
					if (isSuccess) {
						dialogMsg = "记录添加成功,确定-返回上一页刷新查看，取消-继续添加";
					} else {
						dialogMsg = "记录添加失败，确定-返回上一页，取消-继续添加";
					}
				} catch (JSONException e) {
					dialogMsg = "网络异常 ，记录添加失败，确定-返回上一页，取消-继续添加";
					e.printStackTrace();
				} catch (Exception e) {
					dialogMsg = "网络异常，记录添加失败，确定-返回上一页，取消-继续添加";
					e.printStackTrace();
				}

			} else {
				dialogMsg = "网络异常 ，记录添加失败，确定-返回上一页，取消-继续添加";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(
					AddYuetanjiluAct.this);
			builder.setTitle("温馨提示：").setMessage(dialogMsg)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});

			builder.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel keeps the screen open. The text is cleared only after a
							// success, so a failed entry stays in place to be sent again.
							if (isSuccess) {
								content_et.setText("");
							}
						}
					});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}

	}
}
