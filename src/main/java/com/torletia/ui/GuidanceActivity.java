/*
 * Shows a three-page introduction whose indicator dots follow the current page, and records on its
 * finish button that the first launch has been seen. initialization opens the "first_boot"
 * preferences and their editor before findViews wires the button, so onCreate must call them in
 * that order. Page changes reported by MyPagerView are posted as messages to the static handler,
 * whose what value is the index of the page to light.
 */
package com.torletia.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.torletia.view.MyPagerView;
import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 引导页面
 * 
 */
public class GuidanceActivity extends BaseActivity {

	public static final String TAG = "GuidanceActivity";

	private SharedPreferences.Editor editor; // 编辑器
	private static SharedPreferences firstBootSharedPreferences; // 保存偏好设置
	private static Button guidance_complete; // 完成
	/**
	 * 三个引导画面的小点
	 */
	private static ImageView[] guidancePoint;

	/**
	 * 修改画圆点的handler
	 */
	public static Handler updatePointHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Lights exactly the dot whose index equals msg.what and dims the rest. For page 1,
			// dot 1 gets indicator2 and dots 0 and 2 get indicator1. guidancePoint must already be
			// filled by findViews, and a what outside 0..2 dims all three.
			for (int i = 0; i < guidancePoint.length; i++) {
				if (i == msg.what) { //当滑动到指定界面的时候
					guidancePoint[i]
							.setImageResource(R.drawable.user_guide_indicator2);
				} else { //其他暗点
					guidancePoint[i]
							.setImageResource(R.drawable.user_guide_indicator1);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.guidance_layout);
		initialization();
		findViews();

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

	}

	@Override
	public void findViews() {
		super.findViews();
		guidance_complete = (Button) findViewById(R.id.guidance_complete); // 完成按钮
		// 绑定点击事件
		guidance_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A missing key reads as true, so the first press stores false, commits it
				// synchronously and opens MainActivity. Later presses only close this screen.
				if (firstBootSharedPreferences.getBoolean("first_boot", true)) { //如果首次登陆。转入主界面
					editor.putBoolean("first_boot", false);
					editor.commit();
					GuidanceActivity.this.finish();
					startActivity(new Intent(GuidanceActivity.this,
							MainActivity.class));
				} else {
					GuidanceActivity.this.finish();
				}

			}
		});
		// 引导页翻到哪一页，小点就跟到哪一页
		((MyPagerView) findViewById(R.id.ScrollLayoutTest)).setCurrentPageListener(new MyPagerView.CurrentPageListener() {
			public void currentPage(int currentPage) {
				updatePointHandler.sendEmptyMessage(currentPage);
			}
		});
		// The array size must match the three dot views below, since the handler indexes it by
		// page number. Dot 0 starts lit and the others dim, before any page message arrives.
		guidancePoint = new ImageView[3]; // 屏幕点的个数
		guidancePoint[0] = (ImageView) findViewById(R.id.guidance_point1); //第一张引导界面
		guidancePoint[1] = (ImageView) findViewById(R.id.guidance_point2);
		guidancePoint[2] = (ImageView) findViewById(R.id.guidance_point3);
		guidancePoint[0].setImageResource(R.drawable.user_guide_indicator2);
		for (int i = 1; i < guidancePoint.length; i++) {
			guidancePoint[i].setImageResource(R.drawable.user_guide_indicator1);
		}
	}

	@Override
	public void initialization() {
		super.initialization();
		/** 偏好配置 **/
		firstBootSharedPreferences = getSharedPreferences("first_boot",
				Context.MODE_PRIVATE);
		editor = firstBootSharedPreferences.edit();

	}
}
