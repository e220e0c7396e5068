/*
 * Shows one news item, taking its title and body from the title and content intent extras, and
 * lets a double tap on the body switch its text size between 20 and 15. The touch listener
 * compares the time of each ACTION_DOWN with first_touch_time, and is_zoom_out records which size
 * the next double tap sets.
 */
package com.torletia.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class SquareNewsDetailAct extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private Button btn_navigate_left, btn_navigate_right;
	
	private TextView news_title_tv, tv_1;

	/**
	 * Time of the tap that opened the current double-tap window; it starts at 0, so the first tap
	 * always opens a new window.
	 */
	private long first_touch_time;
	private long second_touch_time;
	/**
	 * True means the next double tap enlarges the text to 20; false means it shrinks it back to
	 * 15.
	 */
	private boolean is_zoom_out = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.square_news_detail_layout);

		findViews();
		initialization();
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

	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		tv_1.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					second_touch_time = System.currentTimeMillis();
					// A tap less than 250 ms after first_touch_time toggles the size;
					// first_touch_time is not moved on a toggle, so with a first tap at t=1000 ms,
					// taps at 1100 and 1200 both fall inside the window and toggle twice.
					if (second_touch_time - first_touch_time < 250) {
						// The gap is negative only if the clock moved backwards; such a tap
						// neither toggles nor opens a window.
						if ((second_touch_time - first_touch_time) >= 0) {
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
				// Returning false leaves the touch to the TextView's own handling; only
				// ACTION_DOWN is used here.
				return false;
			}
		});
	}

	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("资讯详情");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right.setVisibility(View.GONE);

		
		news_title_tv = (TextView) findViewById(R.id.news_title_tv);
		tv_1 = (TextView) findViewById(R.id.tv_1);
	}

	public void initialization() {
		super.initialization();
		try {
			// A missing extra gives null, which setText shows as empty text.
			String content = getIntent().getStringExtra("content");
			String title = getIntent().getStringExtra("title");
			news_title_tv.setText(title);
			tv_1.setText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			finish();
			break;
		}
	}

}
