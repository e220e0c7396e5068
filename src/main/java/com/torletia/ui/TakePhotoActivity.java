/*
 * Takes a photo with the system camera and reports the result to the calling screen. On a fresh
 * start it names a timestamped file under FileUtils.getImageBasePath() (only if external storage
 * is mounted) and sends the camera there. When the camera answers OK, it returns that path as the
 * "photo" extra, or, when the caller asked for cropping, shrinks the file, runs the cropper and
 * returns its Bitmap as "photo". img_path and pictureName are kept in saved state so that a
 * recreated instance can still use the camera's answer. The static helpers build picker and
 * cropper intents, convert between Bitmaps, bytes and streams, and decode a file scaled down to
 * about maxH pixels high.
 */
package com.torletia.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class TakePhotoActivity extends Activity {

	public static final String TAG = "TakePhotoActivity";

	/**
	 * Request code for the camera. PHOTO_PICKED_WITH_DATA is the request code this class uses when
	 * it starts the cropper from doCropPhoto.
	 */
	public static final int CAMERA_WITH_DATA = 12;
	public static final int PHOTO_PICKED_WITH_DATA = 13;
	/**
	 * The value a caller puts in the "CropPhoto" extra to get a cropped Bitmap back. Any other
	 * value, including the default 0, returns the file path instead.
	 */
	public static final int CropPhoto = 200;
	public static final int OriginalPhoto = 201;
	/**
	 * Static, so it is shared by every instance. doTakePhoto sets it, and onCreate sets it again
	 * after recreation.
	 */
	private static File mCurrentPhotoFile;
	/**
	 * A 1024-byte read chunk shared by both FileToStream overloads. The static len holds the byte
	 * count of the last read.
	 */
	private static byte[] buffer = new byte[1024];
	private byte[] buff;
	/**
	 * Target height in pixels for getImage's sample size.
	 */
	private static int maxH = 200;

	private static int len = -1;
	private String img_path;
	private String pictureName;
	private int cropFlag = 0;

	public TakePhotoActivity() {
		buff = new byte[31250];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read on every create, so the crop choice is still known after recreation.
		cropFlag = getIntent().getIntExtra("CropPhoto", 0);
		// Recreated while the camera is open (e.g. rotation): the camera's answer is still to
		// come, into the file named before.
		if (savedInstanceState == null) {
			doTakePhoto();
		} else if (savedInstanceState.getString("pictureName") != null) {
			img_path = savedInstanceState.getString("img_path");
			pictureName = savedInstanceState.getString("pictureName");
			mCurrentPhotoFile = new File(img_path, pictureName);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("img_path", img_path);
		outState.putString("pictureName", pictureName);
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
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
		// Reports RESULT_CANCELED with an empty intent.
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	public void doTakePhoto() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Without mounted storage, no EXTRA_OUTPUT is added and img_path and pictureName stay
			// as they were.
			if (isHasSdcard()) {
				Log.v(TAG, "HasSdcard()---------------");
				// 相机拍照照片完整相对地址
				img_path = FileUtils.getImageBasePath();
				// 保存到SD卡上的图片文件名 格式为
				// IMG年月日时分秒.jpg(IMG20110601082040.jpg 就是如此格式)
				pictureName = getPhotoFileName();
				mCurrentPhotoFile = new File(img_path, pictureName);
				// 生成图片
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mCurrentPhotoFile));
			}
			// The answer comes back to onActivityResult under CAMERA_WITH_DATA.
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast(getString(R.string.photoPickerNotFoundText));
		}
	}

	/**
	 * Constructs an intent for taking a photo into the given file. 调用相机拍照
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * The quoted 'IMG' is literal text, followed by fourteen digits from year to second and
	 * ".jpg". Two calls within the same second give the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Constructs an intent for picking and cropping an image from the gallery. 从图库选取并剪辑图片
	 */
	public static Intent getPhotoPickIntent() {
		// "return-data" makes the picker hand back the cropped Bitmap inline under the "data"
		// extra, not as a file.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 350);// 剪辑框宽高比例
		intent.putExtra("aspectY", 180);
		intent.putExtra("outputX", 350);// 输出图片的宽高像素
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult resultCode ==" + resultCode);
		// A result code that is neither OK nor CANCELED does nothing, and the activity stays open.
		if (resultCode == Activity.RESULT_OK) {
			Log.v(TAG, "requestCode ==" + requestCode);
			Log.v(TAG, "cropFlag ==" + cropFlag);
			Log.v(TAG, "pictureName ==" + pictureName);
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				if (cropFlag == CropPhoto) {
					doCropPhoto(mCurrentPhotoFile);
				} else {
					picReturn();
				}
				break;
			// This is the cropper started by doCropPhoto, not a gallery pick.
			case PHOTO_PICKED_WITH_DATA:
				finishPicture(data);
				break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			Log.v(TAG, "Activity.RESULT_CANCELED ==" + resultCode);
			Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
	}

	private void picReturn() {
		Log.v(TAG, "picReturn =");
		Intent intent = new Intent();
		// The two parts are joined with no separator added, so the result is a full path only if
		// img_path ends with one.
		intent.putExtra("photo", img_path + pictureName);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop ==");
	}

	private void finishPicture(Intent data) {
		// 获取裁剪后的图片数据
		Bitmap photo = data.getParcelableExtra("data");
		Intent intent = new Intent();
		intent.putExtra("photo", photo);
		setResult(Activity.RESULT_OK, intent);
		finish();
		Log.v(TAG, "finishPicture ==" + photo);
	}

	/**
	 * Re-encodes the captured file as JPEG at quality 100 in place, at half size when it is 640
	 * px high or 960 px wide or more, then hands that file to the cropper. Any exception only
	 * shows a toast.
	 */
	protected void doCropPhoto(File f) {
		try {
			// Opened before the bounds pass. decodeFile reads by path, so this stream is still at
			// its start for decodeStream.
			InputStream is = new FileInputStream(f);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The size alone first, so that a large photo is never decoded at full size.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getPath(), options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// For example, a 1920x1080 photo has height 1080, which is at least 640, so it decodes
			// at 960x540. An 800x600 photo is below both limits and stays full size.
			if (options.outHeight >= 640 || options.outWidth >= 960) {
				options.inSampleSize = 2;
			}
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			Log.i("pull", "bitmap  " + bitmap);
			// Overwrites the camera's file, and the cropper then reads that same file.
			File myCaptureFile = new File(f.getAbsolutePath());
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			// 获取剪辑指定区域的图片
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			showToast(getString(R.string.photoPickerNotFoundText));
		}
	}

	/**
	 * Constructs an intent for image cropping. 调用图片剪辑程序
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// Its Bitmap result comes back under "data", which finishPicture reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true"); // 可裁剪
		intent.putExtra("aspectX", 350);// 剪辑框宽高比例
		intent.putExtra("aspectY", 180);
		intent.putExtra("outputX", 350);// 输出图片的宽高像素
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		return intent;
	}

	public void showToast(String toashStr) {
		Toast.makeText(this, toashStr, Toast.LENGTH_SHORT).show();
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		// Null bytes give null. Null opts decodes with default options.
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory
						.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	/**
	 * Reads the whole stream in 1024-byte chunks and takes a snapshot of the bytes after each
	 * chunk. An empty stream therefore returns null, and a read error returns what was read so
	 * far. The method closes the stream it is given.
	 */
	public static byte[] FileToStream(InputStream inStream) {
		byte data[] = null;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				data = outStream.toByteArray();
			}
		} catch (IOException e) {
			Log.v(TAG, "IOException input=" + e.getMessage());
		} finally {
			try {
				outStream.close();
				inStream.close();
			} catch (IOException e) {
				Log.v(TAG, "IOException close=" + e.getMessage());
			}
		}
		return data;
	}

	/**
	 * Same copy from a file. A missing file throws FileNotFoundException, an IOException, so it is
	 * logged and null is returned.
	 */
	public static byte[] FileToStream(File f) {
		byte data[] = null;
		try {
			FileInputStream instream = new FileInputStream(f);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			while ((len = instream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				data = outStream.toByteArray();
			}
			outStream.close();
			instream.close();
			return data;
		} catch (IOException e) {
			Log.v(TAG, "IOException input=" + e.getMessage());
		}
		return data;
	}

	public static boolean isHasSdcard() {
		// True only for a read-write mount. A read-only mount reports a different state and gives
		// false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Decodes the image with a sample size of outHeight divided by maxH (200), rounded to the
	 * nearest whole number.
	 */
	public static Bitmap getImage(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// 此时返回的bitmap为null
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		// 计算缩放比例
		int be = (int) (options.outHeight / (float) maxH);
		// For example, height 1100 gives be 5 and remainder 100, so fe is 0.5 and be rounds up to
		// 6. Height 1000 gives exactly 5. Height 90 gives 0, which becomes 1 below.
		int ys = options.outHeight % maxH;// 求余数
		float fe = ys / (float) maxH;// 余数占maxH的比例
		// 四舍五入
		if (fe >= 0.5)
			be = be + 1;
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		// 重新读入图片
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		return bitmap;
	}

}
