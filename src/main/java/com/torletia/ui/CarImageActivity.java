/*
 * Shows one car image, chosen by an index passed in the "car_image" extra, from the drawable array
 * CarResourcesInfoActivity.mDrawable; a tap on the image closes the screen. initialization must
 * run before findViews, because findViews reads mDisplay and mLayoutParams to size the window to
 * twice the bitmap's size where the screen has room. Without a bitmap it shows a placeholder image
 * instead.
 */
package com.torletia.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 显示车辆信息时，点击车辆列表获取到车辆图片时，显示该图片的页面
 */
public class CarImageActivity extends BaseActivity {
	private ImageView mImageView; // 显示车辆图片的控件
	private WindowManager mWindowManager; // 窗口管理者
	private Display mDisplay; // 获取屏幕尺寸
	private LayoutParams mLayoutParams; // 窗口的属性

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_image_dialog);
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
	public void initialization() {
		super.initialization();
		mWindowManager = getWindowManager();   
		mDisplay = mWindowManager.getDefaultDisplay();
		mLayoutParams = getWindow().getAttributes(); 
		// The window starts at full screen size, and findViews may shrink either dimension
		// afterwards.
		mLayoutParams.height = mDisplay.getHeight(); // 窗口的高设为屏幕的高
		mLayoutParams.width = mDisplay.getWidth(); // 窗口的宽设为屏幕的宽
	}

	@Override
	public void findViews() {
		super.findViews();
		mImageView = (ImageView) findViewById(R.id.car_image);
		// The extra must hold a valid index into the shared array, which findViews reads directly.
		Drawable mDrawable = CarResourcesInfoActivity.mDrawable[getIntent().getIntExtra("car_image", -1)];
		if (mDrawable != null) {
			// This cast requires the stored drawable to be a BitmapDrawable.
			BitmapDrawable bitmapDrawable = (BitmapDrawable)mDrawable;
			if(bitmapDrawable.getBitmap() != null) {
				// Each axis is decided on its own. Example: on a 1280-pixel-tall screen, a
				// 400-pixel bitmap gives 800 ≤ 1280, so the height becomes 800; a 700-pixel bitmap
				// gives 1400 > 1280, so the height stays full screen.
				if(mDisplay.getHeight() >= bitmapDrawable.getBitmap().getHeight() * 2.0) {
					mLayoutParams.height = (int) (bitmapDrawable
						.getBitmap().getHeight() * 2.0);
				}
				if(mDisplay.getWidth() >= bitmapDrawable.getBitmap().getWidth() * 2.0) {
					mLayoutParams.width = (int) (bitmapDrawable
						.getBitmap().getWidth() * 2.0);
				}
				mImageView.setBackgroundDrawable(mDrawable);
			} else {
				// With no bitmap, the placeholder gets 80% of the screen height, and the width
				// stays at full screen.
				mImageView.setBackgroundResource(R.drawable.no_image);
				mLayoutParams.height = (int)(mDisplay.getHeight() * 0.8);
			}
			
		}
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		mImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
