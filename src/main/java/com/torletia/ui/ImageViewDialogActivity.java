/*
 * Shows one full image named by the "imageUrl" extra. It is read from the FileCache file for that
 * URL when that file exists, and otherwise downloaded on a background AsyncTask while a progress
 * panel is visible. onCreate must run findViews, then prepareData, then initViews, since initViews
 * uses both the views and the URL. Any touch closes the screen.
 */
package com.torletia.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.FileCache;
import com.torletia.tools.ImageUtil;

import java.io.File;
import java.io.FileInputStream;

public class ImageViewDialogActivity extends Activity {

	ProgressBar pb;
	RelativeLayout ll_progress;
	ImageView iv_pic;
	String imageUrl; // 原大图地址
	public boolean flag = true;
	int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageviewerdialog);
		findViews();
		prepareData();
		initViews();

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

	void findViews() {
		pb = (ProgressBar) findViewById(R.id.ProgressBar01);
		iv_pic = (ImageView) findViewById(R.id.ivImage);
		ll_progress = (RelativeLayout) findViewById(R.id.ll_progress);

	}

	void prepareData() {
		imageUrl = getIntent().getStringExtra("imageUrl");
	 
	}

	void initViews() {
		final FileCache fileCache = new FileCache(this);
		File file = fileCache.getFile(imageUrl);
		// The cached file is decoded on the main thread. A failure to open or decode it is only
		// logged, which leaves the image empty.
		if (file.exists()) {
			ll_progress.setVisibility(View.GONE);
			try {
				iv_pic.setImageBitmap(BitmapFactory
						.decodeStream(new FileInputStream(file)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AsyncTask<Void, Void, Bitmap> loadImage = new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap bitmap = null;
					try {
						 // Any download failure leaves bitmap null, and onPostExecute then shows a
						 // toast instead of an image.
						 bitmap = ImageUtil.getBitmapFromUrl(imageUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					ll_progress.setVisibility(View.GONE);
					if (result == null) {
						Toast.makeText(getApplicationContext(),
								R.string.invatePicLink, Toast.LENGTH_SHORT)
								.show();
					} else
						iv_pic.setImageBitmap(result);
				}
			};
			loadImage.execute();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event that reaches the activity closes it, including the first ACTION_DOWN.
		finish();
		return super.onTouchEvent(event);
	}
}
