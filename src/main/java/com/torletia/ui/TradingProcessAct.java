/*
 * Shows the static trading-process layout under a header with a fixed title. The left button says
 * "返回" and finishes the screen, and the right button is hidden.
 */
package com.torletia.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class TradingProcessAct extends BaseActivity implements View.OnClickListener {
	private Button btn_navigate_right;
	private Button btn_navigate_left;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it is the first call after super.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trading_process_layout);
		// The order matters: bindEvent uses the buttons that findViews looks up.
		initialization();
		findViews();
		bindEvent();// 事件交互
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
		// The right button is hidden, so only the left one gets a listener.
		btn_navigate_left.setOnClickListener(this);

	}

	@Override
	public void findViews() {
		super.findViews();

		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("交易流程");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right.setVisibility(View.GONE);
	}

	@Override
	public void initialization() {
		super.initialization();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:// 返回
			finish();
			break;

		default:
			break;
		}
	}

}
