/*
 * Opens a dialog when a slot is tapped and fills that slot from the gallery or the camera. Tapping
 * a slot records its index in take_photo_tag and offers either the gallery picker (crop to
 * 350:180, Bitmap returned in "data") or TakePhotoActivity in crop mode (Bitmap returned in
 * "photo"). setUploadImage shows the result with rounded corners and stores it in picList at that
 * index. callerPicList must hold at least four entries before this screen starts.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.ImageUtil;

/**
 * Edits four photo slots: front, front_sw, engine and side. It works on a copy of the first four
 * slots of callerPicList that is written back only on confirm, so back discards changes.
 */
public class UploadPublishImgaeActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "UploadPublishImgaeActivity";
	private Button btn_navigate_right;
	private Button btn_navigate_left;
	private TextView title;
	private ImageView publish_front;
	private ImageView publish_front_sw;
	private ImageView publish_engine;
	private ImageView publish_side;
	private Bitmap[] picList;
	private Bitmap pic;
	/**
	 * The slot being filled (0 to 3), or -1 after a click that is not on a slot. It is saved in
	 * state because the result arrives after the camera or gallery returns.
	 */
	private int take_photo_tag;
	private final static int PUBLISH_FRONT = 0;
	private final static int PUBLISH_FRONT_SW = 1;
	private final static int PUBLISH_ENGINE = 2;
	private final static int PUBLISH_SIDE = 3;
	/** The photo slots of the screen that opens this one (front, front_sw, engine, side first). */
	public static Bitmap[] callerPicList;

	/**
	 * TAKE_PIC and FROM_GALLERY are dialog item indexes for R.array.get_image, while TAKE_PHOTO
	 * and PHOTO_PICKED_WITH_DATA are request codes. TAKE_PIC and TAKE_PHOTO share the value 1 in
	 * these separate spaces.
	 */
	private final static int TAKE_PIC = 1;
	private final static int TAKE_PIC_CROP = 2;
	private final static int FROM_GALLERY = 0;
	private static final int TAKE_PHOTO = 1;
	private static final int PHOTO_PICKED_WITH_DATA = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_publish_imgae_layout);
		initialization();
		// Recreated while the camera or gallery was open: the slot being filled and the photos
		// not yet confirmed come back.
		if (savedInstanceState != null) {
			take_photo_tag = savedInstanceState.getInt("take_photo_tag");
			for (int item = 0; item < picList.length; item++) {
				byte[] saved = savedInstanceState.getByteArray("pic" + item);
				if (saved != null) {
					picList[item] = BitmapFactory.decodeByteArray(saved, 0, saved.length);
				}
			}
		}
		findViews();
		bindEvent();// 事件交互
	}

	/** Unconfirmed photos are kept as JPEG, which keeps the saved state small. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("take_photo_tag", take_photo_tag);
		for (int item = 0; item < picList.length; item++) {
			// Slots that still point to the caller's Bitmap are skipped, because initialization
			// copies them again after recreation.
			if (picList[item] != null && picList[item] != callerPicList[item]) {
				outState.putByteArray("pic" + item, ImageUtil.Bitmap2Bytes4JPG(picList[item]));
			}
		}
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
		// Holds four slots. Only the references are copied, and the Bitmaps are shared.
		picList = new Bitmap[4];
		for (int item = 0; item < picList.length; item++) {
			// Fails if callerPicList is null or shorter than four.
			picList[item] = callerPicList[item];
		}
	}

	@Override
	public void findViews() {
		super.findViews();

		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.txt_publish_title));
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText(getString(R.string.txt_define));
		publish_front = (ImageView) findViewById(R.id.publish_front_icon);
		publish_front_sw = (ImageView) findViewById(R.id.publish_front_sw_icon);
		publish_engine = (ImageView) findViewById(R.id.publish_engine_icon);
		publish_side = (ImageView) findViewById(R.id.publish_side_icon);
		if (picList[PUBLISH_FRONT] != null) {
			// Only the rounded copy (radius 10) is shown, while picList keeps the original Bitmap.
			publish_front.setBackgroundDrawable(new BitmapDrawable(
					ImageUtil.toRoundCorner(picList[PUBLISH_FRONT], 10)));
		}
		if (picList[PUBLISH_FRONT_SW] != null) {
			publish_front_sw.setBackgroundDrawable(new BitmapDrawable(ImageUtil.toRoundCorner(
					picList[PUBLISH_FRONT_SW], 10)));
		}
		if (picList[PUBLISH_ENGINE] != null) {
			publish_engine.setBackgroundDrawable(new BitmapDrawable(ImageUtil.toRoundCorner(
					picList[PUBLISH_ENGINE], 10)));
		}
		if (picList[PUBLISH_SIDE] != null) {
			publish_side.setBackgroundDrawable(new BitmapDrawable(ImageUtil.toRoundCorner(
					picList[PUBLISH_SIDE], 10)));
		}
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
		publish_front.setOnClickListener(this);
		publish_front_sw.setOnClickListener(this);
		publish_engine.setOnClickListener(this);
		publish_side.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Reset first, so that back and confirm don't open the dialog.
		take_photo_tag = -1;
		switch (v.getId()) {
		case R.id.btn_navigate_left:// 返回
			finish();
			break;
		case R.id.btn_navigate_right:
			// Confirm is the only place the edits reach the calling screen.
			for (int item = 0; item < picList.length; item++) {
				callerPicList[item] = picList[item];
			}

			Toast.makeText(this, getResources().getString(R.string.add_info_success),
					Toast.LENGTH_SHORT).show();
			finish();
			break;
		case R.id.publish_front_icon:
			take_photo_tag = PUBLISH_FRONT;
			break;
		case R.id.publish_front_sw_icon:
			take_photo_tag = PUBLISH_FRONT_SW;
			break;
		case R.id.publish_engine_icon:
			take_photo_tag = PUBLISH_ENGINE;
			break;
		case R.id.publish_side_icon:
			take_photo_tag = PUBLISH_SIDE;
			break;
		default:
			break;
		}
		// Only a slot click gets this far with an index set.
		if (take_photo_tag != -1) {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setTitle(getResources().getString(R.string.upload_image));
			mBuilder.setItems(getResources().getStringArray(R.array.get_image),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case FROM_GALLERY:
								doPickPhotoFromGallery();
								break;
							case TAKE_PIC: // 拍照
								takePhoto();
								break;
							default:
								break;
							}
						}

					});
			mBuilder.create();
			mBuilder.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// TakePhotoActivity in crop mode returns its Bitmap under "photo", and the gallery
			// picker returns its Bitmap under "data".
			switch (requestCode) {
			case TAKE_PHOTO: // 照相
			case TAKE_PIC_CROP: // 拍照返回剪辑图片
				// Cancelled results skip this switch, so the slot keeps its old photo.
				pic = data.getParcelableExtra("photo");
				setUploadImage();
				break;
			case PHOTO_PICKED_WITH_DATA:
				pic = data.getParcelableExtra("data");
				setUploadImage();
				break;
			default:
				break;
			}
		}
	}

	public void doPickPhotoFromGallery() {
		try {
			final Intent intent = TakePhotoActivity.getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (final ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText1, Toast.LENGTH_SHORT).show();
		}
	}

	public void takePhoto() {
		Intent takePhotoInent = new Intent(UploadPublishImgaeActivity.this, TakePhotoActivity.class);
		// The crop flag makes TakePhotoActivity return a cropped Bitmap instead of a file path.
		takePhotoInent.putExtra("CropPhoto", TakePhotoActivity.CropPhoto);
		startActivityForResult(takePhotoInent, TAKE_PHOTO);
	}

	public void setUploadImage() {
		// Uses the slot from the last tap, which is restored after recreation.
		switch (take_photo_tag) {
		case PUBLISH_FRONT:
			publish_front.setBackgroundDrawable(new BitmapDrawable(ImageUtil.toRoundCorner(pic, 10)));
			break;
		case PUBLISH_FRONT_SW:
			publish_front_sw
					.setBackgroundDrawable(new BitmapDrawable(ImageUtil.toRoundCorner(pic, 10)));
			break;
		case PUBLISH_ENGINE:
			publish_engine
					.setBackgroundDrawable(new BitmapDrawable(ImageUtil.toRoundCorner(pic, 10)));
			break;
		case PUBLISH_SIDE:
			publish_side.setBackgroundDrawable(new BitmapDrawable(ImageUtil.toRoundCorner(pic, 10)));
			break;
		default:
			break;
		}
		// Stored only in the working copy. It reaches callerPicList only on confirm.
		picList[take_photo_tag] = pic;
	}

}
