/*
 * Shows the user centre menu. Each text item opens another screen, the logout item clears the
 * stored account, and the evaluation item offers a two-choice dialog. onCreate looks up the views
 * in findViews and then attaches this activity as their click listener in bindEvent. onClick then
 * dispatches on the clicked view's id. Every onResume reports to MobclickAgent and starts
 * GetPushService.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.util.SharedPrefrenceDataUtils;
import com.umeng.analytics.MobclickAgent;
import com.torletia.service.GetPushService;

import java.util.List;

import org.apache.http.NameValuePair;

public class AdminActivity extends BaseActivity implements View.OnClickListener,
		IAsynActivity {
	private TextView title;
	private Button btn_navigate_left;
	private Button btn_navigate_right;

	private TextView bianjiziliaoTV;
	private TextView wodefabuTV;
	private TextView pinggujieguoTV;
	private TextView tuichudengluTV;
	private TextView userEdit, shouc, tuisong, evaluate_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin_layout);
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
		
		// startService runs on every resume. For a service that is already running, Android
		// delivers the new start to that instance instead of creating a second one. Any exception
		// is printed and logged, and the screen carries on.
		try {
			Intent intent = new Intent(this,GetPushService.class);
			startService(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("BaseActivity", e.getMessage());
		}
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		bianjiziliaoTV.setOnClickListener(this);
		wodefabuTV.setOnClickListener(this);
		pinggujieguoTV.setOnClickListener(this);
		tuichudengluTV.setOnClickListener(this);
		userEdit.setOnClickListener(this);
		shouc.setOnClickListener(this);
		tuisong.setOnClickListener(this);
		evaluate_tv.setOnClickListener(this);

		btn_navigate_left.setOnClickListener(this);
	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("用户中心");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setVisibility(View.GONE);
		btn_navigate_right.setVisibility(View.GONE);

		bianjiziliaoTV = (TextView) findViewById(R.id.bianjiziliaoTV);
		wodefabuTV = (TextView) findViewById(R.id.wodefabuTV);
		pinggujieguoTV = (TextView) findViewById(R.id.pinggujieguoTV);
		tuichudengluTV = (TextView) findViewById(R.id.tuichudengluTV);
		userEdit = (TextView) findViewById(R.id.userEdit);
		shouc = (TextView) findViewById(R.id.shouc);
		tuisong = (TextView) findViewById(R.id.tuisong);
		evaluate_tv = (TextView) findViewById(R.id.evaluate_tv);
	}

	@Override
	public void initialization() {
		super.initialization();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bianjiziliaoTV:
			startActivity(new Intent(this, EditUserInfoActivity.class));
			break;
		case R.id.wodefabuTV:
			startActivity(new Intent(this, MyPublishActivity.class));
			break;
		case R.id.pinggujieguoTV:
			startActivity(new Intent(this, MyEvaluationActivity.class));
			break;
		case R.id.tuichudengluTV:
			// Putting null through a SharedPreferences editor removes the key, so later getString
			// calls on these keys return the default they ask for.
			MainActivity.mEditor.putString("user_id", null);
			MainActivity.mEditor.putString("mobile", null);
			MainActivity.mEditor.putString("address", null);
			MainActivity.mEditor.putString("username", null);
			MainActivity.mEditor.putString("user_type", null);
			// commit writes synchronously, so the keys are already gone when
			// SharedPrefrenceDataUtils.logout and MainActivity.setAdminTab run.
			MainActivity.mEditor.commit();
			SharedPrefrenceDataUtils.logout(this);
			MainActivity.setAdminTab();
			break;
		case R.id.userEdit:
			startActivity(new Intent(this, EidtUserActivity.class));
			break;
		case R.id.shouc:
			startActivity(new Intent(this, CollectionActivity.class));
			break;
		case R.id.tuisong:
			startActivity(new Intent(this, PushActivity.class));
			break;
		case R.id.evaluate_tv:
			// The array order sets the behaviour: index 0 maps to EvaluateActivity and index 1 to
			// EvaluateFastActivity in showChooseDialog's listener.
			showChooseDialog(new String[] { "咨询评估师", "快速评估" }, "请选择");
			break;

		default:
			break;
		}
	}

	/**
	 * Lists childItem under the given title and maps the tapped position to a screen. Only
	 * positions 0 and 1 open anything; any other index falls to default and does nothing, so the
	 * array and the switch must be kept in step.
	 */
	public void showChooseDialog(final String[] childItem, String title) {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(title);
		mBuilder.setItems(childItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					startActivity(new Intent(AdminActivity.this,
							EvaluateActivity.class));
					break;
				case 1:
					startActivity(new Intent(AdminActivity.this,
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

	@Override
	public void beforeLoad() {

	}

	@Override
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {

	}

	@Override
	public int dataParse(String data, int requestCode) {
		return 0;
	}

	@Override
	public void afterLoad(int result, int requestCode) {

	}

	@Override
	public void onLoadError(int errorCode) {

	}

}
