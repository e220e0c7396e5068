/*
 * Shows a fixed company introduction with a back button and a text view whose size a double tap
 * toggles between 15 and 20. onCreate calls initialization, then findViews, then bindEvent, which
 * needs the views found first.
 */
package com.torletia.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @description 公司介绍
 * 
 */
public class CompanyIntroduceAct extends BaseActivity implements OnClickListener {

	private Button btn_navigate_left;
	private Button btn_navigate_right;
	private TextView title;

	private TextView tv_1;
	/**
	 * True while the text is at the smaller size, so the next double tap enlarges it.
	 */
	private boolean is_zoom_out = true;
	/**
	 * Time of the tap that opened the current double-tap window; second_touch_time holds the
	 * latest tap.
	 */
	private long first_touch_time = 0;
	private long second_touch_time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company_introduce_layout);

		initialization();
		findViews();
		bindEvent();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		tv_1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// a second tap within 250 ms toggles the text size
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					second_touch_time = System.currentTimeMillis();

					// Taps at 1000 and 1200 ms differ by 200, so the size toggles; a tap 250 ms or
					// more after the first instead starts a new window.
					if (second_touch_time - first_touch_time < 250) {
						// A negative gap, from a clock that went backwards, toggles nothing.
						if (second_touch_time - first_touch_time >= 0) {
							if (is_zoom_out) {
								tv_1.setTextSize(20);
								is_zoom_out = false;
							} else {
								tv_1.setTextSize(15);
								is_zoom_out = true;
							}
						}
					} else {
						first_touch_time = second_touch_time;
					}
					break;
				}
				// Returning false leaves the event to the view's normal touch handling.
				return false;
			}
		});
	}

	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("示例公司介绍");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right.setVisibility(View.GONE);
		tv_1 = (TextView) findViewById(R.id.tv_1);
	}

	public void initialization() {
		super.initialization();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			this.finish();
			break;
		}

	}

}
