/*
 * A plain request page titled "提交需求": it lays out get_buy_layout, styles a back and a submit
 * button, and reports pause and resume to MobclickAgent. Only the back button is given this click
 * listener, so onClick acts on that id alone and finishes the activity.
 */
package com.torletia.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class GetBuyCarActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "GetBuyCarActivity";
	private Button btn_navigate_left;
	private Button btn_navigate_right;

	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_buy_layout);

		// bindEvent() must follow findViews(), because it uses the button that findViews looked
		// up.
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
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("提交需求");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText("提交");
	}

	@Override
	public void initialization() {
		super.initialization();
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			this.finish();
			break;
		}
	}

}
