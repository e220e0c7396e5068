/*
 * Opens the image whose path arrives as the picPath intent extra, shows a mutable copy of it, and
 * lets the user paint black dots on it by touching; the Save button writes the marked image back
 * over the same file. findViews decodes the file and builds mCanvas and mPaint over mBitmap, the
 * touch listener set in initialization draws into that canvas, and onClick reads the bitmap back
 * from pic_iv to save it. Because pic_iv shows mBitmap itself, every dot drawn on the canvas is
 * part of the bitmap that gets saved. onCreate must call findViews before initialization and
 * bindEvent, since both use the views it looks up.
 */
package com.torletia.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShowPicActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title;
	private Button btn_navigate_left, btn_navigate_right;

	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Paint mPaint;
	/**
	 * Stream opened on picPath in findViews and closed in onDestroy; decoding it does not close
	 * it.
	 */
	private InputStream is;
	private String picPath;
	private ImageView pic_iv;
	/**
	 * Position of the latest touch in pic_iv's coordinates; the touch listener may shift X before
	 * drawing.
	 */
	private double putCovert_X;
	private double putCovert_Y;
	private static ImageView covert_iv;
	private static final int covertIVWidth = 20;
	private static final int covertIVHeight = 20;

	private RelativeLayout main_rl, head_view;
	private boolean hasBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pic_layout);

		// findViews opens the file and creates mCanvas. The touch listener set in initialization
		// draws only when mCanvas exists, so touches are ignored if the file could not be opened
		// or decoded.
		findViews();
		initialization();
		bindEvent();
	}

	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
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

	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("图片处理");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setVisibility(View.VISIBLE);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right.setVisibility(View.VISIBLE);
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText("保存");

		main_rl = (RelativeLayout) findViewById(R.id.main_rl);
		head_view = (RelativeLayout) findViewById(R.id.head_view);
		pic_iv = (ImageView) findViewById(R.id.pic_iv);

		// picPath is both the source read here and the file that savePic later overwrites.
		picPath = getIntent().getStringExtra("picPath");
		Log.i("BaseActivity", "getIntent picPath=" + picPath);
		is = fileToInputStream(picPath);
		// null when the file is missing or is no image.
		Bitmap decoded = is != null ? BitmapFactory.decodeStream(is) : null;

		// 位图创建圆
		if (decoded != null) {
			// BitmapFactory returns an immutable bitmap, and a Canvas can only draw into a mutable
			// one, so a mutable ARGB_8888 copy is made and shown; the canvas below then edits the
			// very bitmap that pic_iv displays.
			mBitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
			pic_iv.setImageBitmap(mBitmap);
			hasBitmap = true;
			mCanvas = new Canvas(mBitmap);
			mPaint = new Paint();
			mPaint.setColor(Color.BLACK);
			mPaint.setAntiAlias(true);
		} else {
			// fileToInputStream may already have shown its own toast when storage is not mounted,
			// so both messages can appear.
			Toast.makeText(this, "sd卡异常", Toast.LENGTH_LONG).show();
			hasBitmap = false;
		}

	}

	/**
	 * Returns an open stream on picPath, or null when external storage is not mounted (after a
	 * toast) or the file cannot be opened; the caller owns the stream and must close it.
	 */
	public InputStream fileToInputStream(String picPath) {
		Log.i("BaseActivity", "fileToInputStream");
		InputStream fis = null;
		FileInputStream mInputStream = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				mInputStream = new FileInputStream(picPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Stays null when the FileNotFoundException above was caught.
			fis = mInputStream;
		} else {
			Toast.makeText(this, "请确保SD卡可用", Toast.LENGTH_LONG).show();
		}
		return fis;
	}

	public void initialization() {
		super.initialization();

		// screenWidht / 2 is integer division: on a 720-pixel-wide display a touch at x=400 counts
		// as the right half and its dot is drawn at x=430.
		int screenWidht = getWindowManager().getDefaultDisplay().getWidth();
		pic_iv.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Each DOWN, MOVE and UP event draws one dot, so dragging leaves a trail of
				// overlapping dots.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_UP) {
					putCovert_X = event.getX();
					putCovert_Y = event.getY();
					Log.i("BaseActivity", "putCovert_X=" + putCovert_X
							+ "  putCovert_Y=" + putCovert_Y);
					if (mCanvas != null) {
						mCanvas.save();
						if (putCovert_X >= screenWidht / 2) {
							putCovert_X += 30;
						}
						// Event coordinates are relative to pic_iv and are used unchanged as
						// bitmap pixels; with the paint's default fill style this draws a solid
						// black disc of radius 15.
						mCanvas.drawCircle((int) putCovert_X,
								(int) putCovert_Y, 15, mPaint);
						// Drawing into the bitmap does not redraw the view by itself, so the view
						// is invalidated.
						pic_iv.invalidate();
					}
				}
				// Returning true consumes ACTION_DOWN, which keeps the MOVE and UP events of the
				// same gesture coming to this listener.
				return true;
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.isRecycled();
			mBitmap = null;
		}
		// Closes the stream opened in findViews.
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			finish();
			break;
		case R.id.btn_navigate_right:
			// Reads the bitmap back from the view, which is mBitmap with all its dots; a null
			// drawable skips the save.
			Drawable mDrawable = pic_iv.getDrawable();
			BitmapDrawable bd = (BitmapDrawable) mDrawable;
			if (bd != null) {
				savePic(Bitmap2Bytes(bd.getBitmap()));
			}
			break;
		}
	}

	/**
	 * Encodes the bitmap as PNG, which is lossless so the quality value has no effect, and wraps
	 * the bytes in an in-memory stream for inputStreamToFile.
	 */
	private InputStream Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * On success reports RESULT_OK to the caller and closes the screen; on failure the screen
	 * stays open so the user can try again.
	 */
	public void savePic(InputStream is) {
		boolean saveResult = false;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			saveResult = inputStreamToFile(is, picPath);
			if (saveResult) {
				Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, "SD卡异常", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "请确保SD卡可用", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Copies is into filePath in 1024-byte chunks, replacing any existing file. Returns true only
	 * when every chunk is written and both streams close without error; a null stream returns
	 * false without touching the file.
	 */
	public boolean inputStreamToFile(InputStream is, String filePath) {
		Log.i("BaseActivity", "inputStreamToFile");
		if (is == null) {
			return false;
		}
		boolean isSave = false;
		byte[] buffer = new byte[1024];
		FileOutputStream fos = null;
		File mFile;
		try {
			Log.i("BaseActivity", "filePath=" + filePath);
			mFile = new File(filePath);
			fos = new FileOutputStream(mFile);
			while (true) {
				int len = is.read(buffer);
				// read returns -1 at end of stream; the last chunk can be shorter than 1024, so
				// only len bytes are written.
				if (len == -1) {
					break;
				}
				fos.write(buffer, 0, len);
				fos.flush();
			}
			fos.close();
			is.close();
			isSave = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("BaseActivity", e.getMessage());
		} catch (IOException e) {
			Log.i("BaseActivity", e.getMessage());
			e.printStackTrace();
		}
		return isSave;
	}

	public void processPic() {
		ImageView covert_iv = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				covertIVWidth, covertIVHeight);
		covert_iv.setImageResource(R.drawable.notic_icon);
		covert_iv.setLayoutParams(params);
		main_rl.addView(covert_iv);
		int left = (int) putCovert_X - covertIVWidth / 2;
		int top = (int) putCovert_Y - covertIVHeight / 2;
		int right = (int) putCovert_X + covertIVWidth / 2;
		int bottom = (int) putCovert_Y + covertIVHeight / 2;
		covert_iv.layout(left, top, right, bottom);
		Log.i("BaseActivity", "left=" + left + "  top=" + top);
		Log.i("BaseActivity", "right=" + right + "  bottom=" + bottom);
		covert_iv.invalidate();
		main_rl.invalidate();
	}

}
