/*
 * Edits the text of an existing note passed in the intent extra "Note" and posts it to the
 * edit-note URL. The note's content is prefilled, the back button asks for confirmation before
 * closing, and the submit button runs PublishThread when the box is not empty. That task disables
 * the button, posts user_id, content and note_id through HttpHelper off the UI thread, then reads
 * is_success from the JSON reply. It shows a toast and closes the screen only on success.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.base.BaseActivity;
import com.zaldalix.modle.Note;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.HttpHelper;

import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: EditYuetanjiluAct
 * @Description: 编辑约谈记录
 */
public class EditYuetanjiluAct extends BaseActivity implements View.OnClickListener {

	//----------文件头用的
	private TextView title; 			//显示页面title
	private Button btn_navigate_left;  //页面左边按钮
	private Button btn_navigate_right;//页面右面按钮
	
	private EditText content_et; // 约谈内容
	private HttpHelper mHttpHelper;
	
	/**
	 * Defaults to "" so the box and cursor setup in findViews work when no note was passed.
	 */
	private String content_note = "";//之前已经添加的记录内容，用来显示的
	
	/**
	 * Filled from the intent in initialization; getRequestParams reads its id for note_id.
	 */
	private Note mNote;//编辑的Note实体类
	public static final String TAG = "EditYuetanjiluAct";//调试用
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_yuetanjilu_layout);
		
		// initialization must run before findViews, which reads mNote to prefill the box;
		// bindEvent comes last because it needs the buttons found there.
		initialization();
		findViews();
		bindEvent();
	}

	@Override
	public void findViews() {
		super.findViews();

        title = (TextView)findViewById(R.id.txt_navigate_title);
        title.setText("编辑记录");
        btn_navigate_left = (Button)findViewById(R.id.btn_navigate_left);
        btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
        btn_navigate_left.setText("返回");
        btn_navigate_left.setVisibility(View.VISIBLE);
        btn_navigate_right = (Button)findViewById(R.id.btn_navigate_right);
        btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
        btn_navigate_right.setText("提交");
        
		content_et = (EditText) findViewById(R.id.content_et);
		if (mNote!=null) {
			content_note = mNote.getContent().toString();
		}
		content_et.setText(content_note);
        // Places the cursor after the existing text, e.g. at 5 for "hello", so typing appends.
        content_et.setSelection(content_note.length());

	}
	@Override
	public void initialization() {
		super.initialization();
		mHttpHelper = new HttpHelper();
		mNote = (Note) getIntent().getSerializableExtra("Note");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			AlertDialog.Builder builder = new AlertDialog.Builder(EditYuetanjiluAct.this);//消息对话框
			builder.setTitle("确定退出编辑吗?");
			// Only the positive button closes the screen; the negative one does nothing beyond
			// letting the dialog dismiss.
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,	int which) {
					finish();
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,	int which) {
				}
			});
			builder.show();
			break;
		case R.id.btn_navigate_right:
			// The check is untrimmed, so only a fully empty box is rejected and whitespace-only
			// content is sent.
			if(content_et!=null&&!"".equals(content_et.getText().toString())){
				new PublishThread().execute("");
			}else{
				Toast.makeText(this, "要记录的约谈内容不能为空", Toast.LENGTH_LONG).show();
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
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
	}

	// 获得请求的参数信息
	private ArrayList<NameValuePair> getRequestParams() {
		ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		NameValuePair nvp = new BasicNameValuePair("appKey", "YOUR_APP_KEY");
		paramsList.add(nvp);
		nvp = new BasicNameValuePair("appToken",
				"YOUR_APP_TOKEN");
		paramsList.add(nvp);
		// Empty string when no user id is stored.
		String userId = MainActivity.mSharedPreferences.getString("user_id", "");
		nvp = new BasicNameValuePair("user_id", userId);
		paramsList.add(nvp);
		// Called from doInBackground, so the box text is read on the background thread at send
		// time.
		nvp = new BasicNameValuePair("content",content_et.getText().toString());
		paramsList.add(nvp);
		// With no note in the intent this line throws, and doInBackground's last catch turns that
		// into a null result and the failure message.
		nvp = new BasicNameValuePair("note_id",String.valueOf(mNote.getId()));
		paramsList.add(nvp);
		
		return paramsList;
	}
	// 提交编辑后记录内容的task
	class PublishThread extends AsyncTask<String, String, String> {
		/**
		 * Failure text set by doInBackground; onPostExecute overwrites it on every path before the
		 * toast.
		 */
		String dialogMsg = "";
		boolean isSuccess = false;

		@Override
		protected void onPreExecute() {
			// The button stays disabled until onPostExecute, so a second submit can't start while
			// one is running.
			btn_navigate_right.setText("提交中...");
			btn_navigate_right.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String data = null;
			try {
				// Any exception leaves data null, which onPostExecute reports as a network
				// failure.
				data = mHttpHelper.httpPost(
						getResources().getString(R.string.edit_note_url),
						getRequestParams());
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				dialogMsg = "网络异常，记录编辑失败";
			} catch (HttpException e) {
				e.printStackTrace();
				dialogMsg = "网络异常，记录编辑失败";
			} catch (Exception e) {
				e.printStackTrace();
				dialogMsg = "网络异常，记录编辑失败";
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "result=" + result);
			// Restored on every outcome so the user can retry after a failure.
			btn_navigate_right.setText("提交");
			btn_navigate_right.setEnabled(true);
			if (result != null && !result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getBoolean throws if is_success is missing or not a boolean, which leads to
					// the failure message below.
					isSuccess = jsonObject.getBoolean("is_success");
					if (isSuccess) {
						dialogMsg = "记录编辑成功";
					} else {
						dialogMsg = "记录编辑失败";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialogMsg = "网络异常 ，记录编辑失败";
				} catch (Exception e) {
					e.printStackTrace();
					dialogMsg = "网络异常 ，记录编辑失败";
				}
			} else {
				dialogMsg = "网络异常，记录编辑失败";
			}
			Toast.makeText(EditYuetanjiluAct.this, dialogMsg,
					Toast.LENGTH_SHORT).show();
			// Only a true is_success closes the screen; on failure the edited text stays in place
			// for another try.
			if (isSuccess) {
				EditYuetanjiluAct.this.finish();
			}
		}

	}

}
