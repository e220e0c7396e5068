/*
 * Shows a buy-vehicle guide text page whose back button closes the screen and whose text size
 * switches between 20 and 15 on a double tap. onCreate runs initialization, findViews, then
 * bindEvent, and bindEvent needs the views that findViews has looked up. The tap timestamps and
 * the zoom flag are fields, so they persist from one touch event to the next.
 */
package com.torletia.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 买车指引
 */
public class BuyVehilceGuideAct extends BaseActivity implements OnClickListener {
	private TextView tv_1; // 买车指引文本显示控件
	private TextView title; // 标题控件
	private Button btn_navigate_left; // 标题栏左按钮
	private Button btn_navigate_right; // 标题栏右按钮
	/**
	 * Time of the tap that starts a possible double tap; it stays 0 until the first tap, so the
	 * first tap's difference is far above 250 and never counts as a double tap.
	 */
	private long first_touch_time; // 第一次触摸时间
	private long second_touch_time; // 第二次触摸时间
	/**
	 * True means the text is at its small size, so the next double tap enlarges it to 20.
	 */
	private boolean is_zoom_out = true; // 是否处于缩小状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_vehicle_guide_layout);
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
		tv_1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					second_touch_time = System.currentTimeMillis();
					// Example: a first tap at 1000 ms and a second at 1180 ms give 180 < 250, so
					// the size toggles; first_touch_time is left at 1000, so a further tap at 1200
					// toggles again, while one at 1300 becomes the new first tap.
					if (second_touch_time - first_touch_time < 250) {
						// 放大或缩小
						if(second_touch_time - first_touch_time >= 0) {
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
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the TextView still gets its own
				// touch handling.
				return false;
			}
		});

	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("买车指引");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right.setVisibility(View.GONE);
		tv_1 = (TextView) findViewById(R.id.tv_1);
	}

	@Override
	public void initialization() {
		super.initialization();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_navigate_left:
			finish();
			break;
		default:
			break;
		}
	}

}
