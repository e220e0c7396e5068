/*
 * Shows a static about-the-system page whose only action is the header back button, which closes
 * the screen. onCreate sets the layout, then runs initialization, findViews and bindEvent in that
 * order, because bindEvent needs the button that findViews looks up. Pause and resume are reported
 * to MobclickAgent.
 */
package com.torletia.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于app页面
 */
public class AppInfoActivity extends BaseActivity implements View.OnClickListener{
	public static final String TAG = "AppInfoActivity";
	
	private TextView title;
	private Button btn_navigate_left;
	private Button btn_navigate_right;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_info_layout);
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
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
	}
	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("关于系统");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		// The right header button is hidden and gets no listener, so only the left one takes
		// clicks.
		btn_navigate_right.setVisibility(View.GONE);	
		
	}
	@Override
	public void initialization() {
		super.initialization();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			// Finishing pops this screen and returns to whichever activity started it.
			finish();
			break;

		default:
			break;
		}
		
	}
}
