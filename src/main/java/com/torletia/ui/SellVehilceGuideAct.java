/*
 * Shows a fixed guide page where only the back button is active and the right header button is
 * hidden. A second ACTION_DOWN on tv_1 within 250 ms of the recorded first touch switches its text
 * size between 15 and 20.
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

public class SellVehilceGuideAct extends BaseActivity implements OnClickListener {
	
	private Button btn_navigate_left,btn_navigate_right;
	private TextView title;
	
	private TextView tv_1;
	/**
	 * true means tv_1 is at the smaller size, 15.
	 */
	private boolean is_zoom_out = true;
	/**
	 * Millisecond timestamps; first_touch_time starts at 0, so the first tap only records its own
	 * time.
	 */
	private long first_touch_time,second_touch_time;
			

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sell_vehicle_guide_layout);
		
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
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					second_touch_time = System.currentTimeMillis();
					// Taps at 1000 and 1200 toggle the size; first_touch_time stays 1000, so a tap
					// at 1240 toggles again, and a tap at 1400 becomes the new first touch.
					if(second_touch_time - first_touch_time < 250l){
						// A negative gap, from a clock moved backwards, neither toggles nor resets
						// the first touch.
						if(second_touch_time - first_touch_time >=0l){
							if(is_zoom_out){
								tv_1.setTextSize(20.0f);
								is_zoom_out = false;
							}else{
								tv_1.setTextSize(15.0f);
								is_zoom_out = true;
							}
						}
						
					}else{
						first_touch_time = second_touch_time;
					}
					
					break;
				default:
					break;
				}
				// Returning false leaves the touch unconsumed, so the view still gets its normal
				// handling.
				return false;
			}
		});
	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("卖车指引");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right.setVisibility(View.GONE);
		
		// 双击手势
		tv_1 = (TextView) findViewById(R.id.tv_1);
	}

	@Override
	public void initialization() {
		super.initialization();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_navigate_left:
			finish();
			break;
		default:
			break;
		}
	}
}
