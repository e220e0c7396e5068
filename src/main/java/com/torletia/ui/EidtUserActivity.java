/*
 * Shows the logged-in user's profile and lets the user edit it. Stored login data fills the fields
 * at once, then a background POST refreshes them from the server, and a separate task fetches the
 * avatar. Nickname, phone and address are edited in another screen started for result with codes
 * 7, 5 and 6, and the returned text goes back into the views. A new avatar comes from request code
 * 1 or 2, is placed at one fixed temp path, goes through the code 3 step and is marked for upload.
 * The confirm button sends the field texts, plus that temp image only when imgHeadHasChanged is
 * set, in one upload.
 */
package com.torletia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.modle.User;
import com.zaldalix.util.SharedPrefrenceDataUtils;
import com.zaldalix.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.FileUtils;
import com.torletia.tools.HttpHelper;
import com.torletia.tools.ImageUtil;
import com.torletia.tools.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改用户资料
 * 
 */
public class EidtUserActivity extends Activity implements OnClickListener {

	// 标题
	private TextView title;
	// 返回
	private Button btn_navigate_left;
	// 提交修改
	private Button btn_navigate_right;

	private ImageView userHead;
	private View changeHeadImg;
	private TextView email;
	private TextView tel;
	private TextView address;
	private TextView userType;
	private TextView nickName;
	private TextView intergal;

	private View progressLay;
	private View progressRight;

	private View addressLay;
	private View telLay;
	private View nickLay;
	private View modifyPwd;

	// 相机对话框
	private Dialog camaraDialog;
	/**
	 * Set once a picked or shot image sits in the temp file and is waiting for the code 3 result;
	 * cleared when case 3 accepts an image.
	 */
	private boolean camaraImgHasChanged;
	/**
	 * Decides whether the submit attaches the avatar file. It is set only in case 3, and it is
	 * reset each time the picture dialog opens, so an earlier image is dropped unless a new one is
	 * accepted after that tap.
	 */
	private boolean imgHeadHasChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_userinfo_1);

		// The views must be bound first, because initData sets listeners and text on them.
		findViews();
		initData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics session calls are paired here and in onResume.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initData() {
		telLay.setOnClickListener(this);
		modifyPwd.setOnClickListener(this);
		nickLay.setOnClickListener(this);
		addressLay.setOnClickListener(this);

		// Stored login data gives instant values before the server replies; loadUser later
		// overwrites email and user type.
		User user = SharedPrefrenceDataUtils
				.getLoadUserInfo(EidtUserActivity.this);

		email.setText(setDefaultString(user.getUserName(), ""));

		// The stored type code 1, 2 or 3 picks one of three labels; any other value leaves the
		// text empty.
		userType.setText(user.getUserType().equals(1) ? getResources()
				.getString(R.string.privatebus) : (user.getUserType().equals(
				2) ? getResources().getString(R.string.distributor) : (user
				.getUserType().equals(3) ? getResources().getString(
				R.string.carDealers) : "")));

		changeHeadImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The folder and file name give the same temp path onActivityResult reads, and 1
				// and 2 are request codes handled there.
				camaraDialog = ViewUtil.showCamaraDialog(EidtUserActivity.this,
						"carAppRes/tempHeadImg", "tempHeadImg.jpg", 1, 2);
				imgHeadHasChanged = false;

			}
		});

		btn_navigate_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The spinner replaces the confirm button until the reply arrives, so the button
				// cannot be tapped again meanwhile.
				progressRight.setVisibility(View.VISIBLE);
				btn_navigate_right.setVisibility(View.GONE);

				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						Map<String, String> param = new HashMap<String, String>();

						param.put("address", address.getText().toString());
						param.put("userId",
								SharedPrefrenceDataUtils
										.getLoadUserId(getApplicationContext()));
						param.put("nick", nickName.getText().toString());
						param.put("tel", tel.getText().toString());

						// Stays null when no new avatar was accepted, so only the text fields are
						// sent.
						Map<String, File> fileP = null;

						if (imgHeadHasChanged) {
							fileP = new HashMap<String, File>();
							fileP.put("avatar", new File(FileUtils
									.getBasePath()
									+ "/carAppRes/tempHeadImg/tempHeadImg.jpg"));
						}

						return HttpHelper.uploadManyFiles(
								getApplicationContext(), ViewUtil
										.getCompletionLink(getResources(),
												"/openapi/editUser.htm"), param,
								fileP);
					}

					@Override
					protected void onPostExecute(String result) {
						progressRight.setVisibility(View.GONE);
						btn_navigate_right.setVisibility(View.VISIBLE);

						// A null reply counts as a network failure; any non-null reply is reported
						// as success without being parsed.
						if (result == null) {
							Toast.makeText(getApplicationContext(),
									R.string.netResLinkdeFail,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.editSuccess, Toast.LENGTH_SHORT)
									.show();

							// 需要更新数据
							SharedPrefrenceDataUtils
									.operatorNewLoadUser(
											getApplicationContext(), true);
						}

					}

				}.execute();

			}
		});
		// The server refresh starts only after the listeners and the local values are in place.
		loadUser();
	}

	@Override
	public void onClick(View v) {
		// Each row opens the editor with its label and the current trimmed text; the request code
		// tells onActivityResult which view gets the result.
		String data = null;
		String key = null;
		switch (v.getId()) {
		case R.id.nickLay:
			data = nickName.getText().toString().trim();
			key = getResources().getString(R.string.trueName);
			sendIntent(key, data, 7, false);
			break;
		case R.id.telLay:
			data = tel.getText().toString().trim();
			key = getResources().getString(R.string.user_tel);
			sendIntent(key, data, 5, true);
			break;
		case R.id.addressLay:
			data = address.getText().toString().trim();
			key = getResources().getString(R.string.address);
			sendIntent(key, data, 6, false);
			break;
		case R.id.modifyPwd:
			startActivity(new Intent(this, ModifyPwdActivity.class));
			break;
		default:
			break;
		}

	}

	private void sendIntent(String key, String data, int requestCode,
			boolean isTelNum) {
		Intent intent = new Intent(this, EditShopActivity.class);

		intent.putExtra("key", key);
		intent.putExtra("data", data);

		// Only the phone row puts a non-null value under telNum; the other rows put null under the
		// same key.
		intent.putExtra("telNum", isTelNum ? "" : null);

		startActivityForResult(intent, requestCode);
	}

	private void loadUser() {
		progressLay.setVisibility(View.VISIBLE);

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// The lookup sends a single userId pair taken from stored login data.
				NameValuePair id = new BasicNameValuePair("userId",
						SharedPrefrenceDataUtils
								.getLoadUserId(getApplicationContext()));
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				data.add(id);
				HttpHelper helper = new HttpHelper();
				String source = null;
				try {
					source = helper.httpPost(ViewUtil.getCompletionLink(
							getResources(), "/openapi/findUserInfoById.htm"),
							data);
				} catch (HttpException e) {
					// On HttpException, source stays null, which onPostExecute shows as a network
					// failure.
					e.printStackTrace();
				}
				return source;
			}

			@Override
			protected void onPostExecute(String result) {
				progressLay.setVisibility(View.GONE);

				if (result == null) {
					Toast.makeText(getApplicationContext(),
							R.string.netResLinkdeFail, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Only the first map of the "result" list is used; a missing or empty list is
					// shown as user not found.
					List<Map<String, String>> dataList = JsonUtils
							.getDataFromJsonStr(result, "result");

					if (dataList == null || dataList.isEmpty()) {
						Toast.makeText(getApplicationContext(),
								R.string.notFoundThisUser, Toast.LENGTH_SHORT)
								.show();
					} else {
						final Map<String, String> user = dataList.get(0);

						email.setText(setDefaultString(user.get("email"), ""));
						tel.setText(setDefaultString(user.get("tel"), ""));
						address.setText(user.get("address"));
						// Here the type arrives as the text "1", "2" or "3" and maps to the same
						// three labels.
						userType.setText(user
								.get("userType")
								.equals("1")
								? getResources()
										.getString(R.string.privatebus) : (user
										.get("userType").equals("2") ? getResources()
										.getString(R.string.distributor) : (user
										.get("userType").equals("3") ? getResources()
										.getString(R.string.carDealers) : "")));
						nickName.setText(setDefaultString(user.get("nick"), ""));
						// A missing points value, or the text "null", shows as 0.
						intergal.setText(setDefaultString(user.get("coin"), "0"));

						// The avatar value is a path joined to the service link with "/", for
						// example "a/b.jpg" becomes link + "/a/b.jpg".
						if (user.get("avatar") != null
								&& user.get("avatar").trim().length() > 0) {
							new AsyncTask<Void, Void, Bitmap>() {

								@Override
								protected Bitmap doInBackground(Void... params) {
									try {
										return BitmapFactory.decodeStream(new URL(
												getResources().getString(
														R.string.serviceLink)
														+ "/"
														+ user.get("avatar"))
												.openStream());
									} catch (MalformedURLException e) {
										e.printStackTrace();
									} catch (Resources.NotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}

									// Any caught failure ends here with null, and the placeholder
									// image set in findViews stays.
									return null;
								}

								@Override
								protected void onPostExecute(Bitmap result) {
									if (result != null) {
										// The downloaded image gets the same rounding of 11 as the
										// placeholder.
										userHead.setBackgroundDrawable(new BitmapDrawable(
												ImageUtil
														.toRoundCorner(result, 11)));
									}
								}
							}.execute();
						}

						super.onPostExecute(result);
					}
				}
			}

		}.execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Reset on every call; it records whether this code 3 result carried its own bitmap.
		boolean headImageHasCut = false;

		switch (requestCode) {
		case 1:

			if (resultCode == Activity.RESULT_OK) {

				// The picked content URI is resolved to a file path through the DATA column before
				// copying.
				String[] proj = { MediaColumns.DATA };
				@SuppressWarnings("deprecation")
				Cursor actualimagecursor = managedQuery(data.getData(), proj,
						null, null, null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaColumns.DATA);
				actualimagecursor.moveToFirst();

				File file = new File(FileUtils.getBasePath()
						+ "/carAppRes/tempHeadImg/tempHeadImg.jpg");

				File ofile = new File(
						actualimagecursor.getString(actual_image_column_index));

				// The picked image is copied to the fixed temp path that case 3 and the upload
				// read from; the user's own photo stays where it is.
				FileUtils.copyfile(ofile, file);

				camaraImgHasChanged = true;
				// The copied temp file is handed on with request code 3.
				ViewUtil.startPhotoZoom(this, Uri.fromFile(file), 3);
			}
			break;
		case 2:

			if (resultCode == Activity.RESULT_OK) {
				BitmapFactory.decodeFile(FileUtils.getBasePath()
						+ "/carAppRes/tempHeadImg/tempHeadImg.jpg");

				// This case reads no intent data; the image is expected at the temp path passed to
				// the camera dialog.
				camaraImgHasChanged = true;
				ViewUtil.startPhotoZoom(
						this,
						Uri.fromFile(new File(FileUtils.getBasePath()
								+ "/carAppRes/tempHeadImg/tempHeadImg.jpg")), 3);
			}
			break;
		case 3:
			// The bitmap under "data" in the extras overwrites the temp file; this runs whatever
			// the result code is.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ImageUtil.productPicByBitmap(photo, FileUtils.getBasePath()
							+ "/carAppRes/tempHeadImg/tempHeadImg.jpg");
					headImageHasCut = true;
				}
			}

			// Example: the code 3 step returns no data after a gallery pick. headImageHasCut stays
			// false, camaraImgHasChanged is true, so the temp file is reloaded with the 200 by 200
			// arguments and written back before it is shown and marked for upload.
			if (camaraImgHasChanged) {
				Bitmap targetBit = null;
				if (!headImageHasCut)
					targetBit = ImageUtil.compressionBitmap(FileUtils
							.getBasePath()
							+ "/carAppRes/tempHeadImg/tempHeadImg.jpg", 200, 200);

				if (headImageHasCut || targetBit != null) {
					imgHeadHasChanged = true;
					camaraImgHasChanged = false;
					if (!headImageHasCut)
						ImageUtil.productPicByBitmap(targetBit, FileUtils
								.getBasePath()
								+ "/carAppRes/tempHeadImg/tempHeadImg.jpg");
					// The head view shows the image now in the temp file, the same file the submit
					// uploads.
					userHead.setBackgroundDrawable(new BitmapDrawable(
							ImageUtil.toRoundCorner(BitmapFactory
									.decodeFile(FileUtils.getBasePath()
											+ "/carAppRes/tempHeadImg/tempHeadImg.jpg"), 11)));
				}

			}

			break;
		case 5:
			// A cancelled edit keeps the old text; this holds for codes 5, 6 and 7.
			if (resultCode == Activity.RESULT_OK)
				tel.setText(data.getStringExtra("data"));
			break;
		case 6:
			if (resultCode == Activity.RESULT_OK)
				address.setText(data.getStringExtra("data"));
			break;
		case 7:
			if (resultCode == Activity.RESULT_OK)
				nickName.setText(data.getStringExtra("data"));
			break;
		}
	}

	/**
	 * Returns the default for null or for the text "null" in any case with spaces around it, so "
	 * NULL " gives the default while "" is returned as it is.
	 */
	private String setDefaultString(String att, String defaultStr) {
		if (att == null) {
			return defaultStr;
		} else {
			if (att.trim().equalsIgnoreCase("null")) {
				return defaultStr;
			} else {
				return att;
			}
		}
	}

	/**
	 * 查找页面组件
	 */
	private void findViews() {
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.label_editUser));

		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left
				.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		// The left button only closes the screen; edits are kept only if confirm was pressed.
		btn_navigate_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText(R.string.txt_define);

		userHead = (ImageView) findViewById(R.id.userHead);
		changeHeadImg = findViewById(R.id.changeHeadImg);
		email = (TextView) findViewById(R.id.email);
		tel = (TextView) findViewById(R.id.tel);
		address = (TextView) findViewById(R.id.address);
		userType = (TextView) findViewById(R.id.userType);
		nickName = (TextView) findViewById(R.id.nickName);
		intergal = (TextView) findViewById(R.id.intergal);

		progressLay = findViewById(R.id.progressLay);
		progressRight = findViewById(R.id.progress_right);

		addressLay = findViewById(R.id.addressLay);
		telLay = findViewById(R.id.telLay);
		nickLay = findViewById(R.id.nickLay);
		modifyPwd = findViewById(R.id.modifyPwd);

		// A rounded placeholder avatar is shown until the server image, if any, arrives.
		Bitmap userImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.tuuu);

		userHead.setBackgroundDrawable(new BitmapDrawable(ImageUtil
				.toRoundCorner(userImage, 11)));
	}
}
