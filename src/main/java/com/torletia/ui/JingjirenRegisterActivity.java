/*
 * Collects an application form (name, address, phone, password entered twice and a photo) and
 * submits it as a multipart POST. The photo comes from the gallery, or from the camera followed by
 * a crop, through initIntent and onActivityResult, and always ends up in pic_iv; getRequestParams
 * later reads it from there as the avatar. The location field is filled from LocationContance at
 * start and once more by the first location broadcast, after which the receiver unregisters
 * itself; onDestroy removes it if it is still registered. The right header button checks the form
 * and starts RegisterThread, whose onPostExecute closes the progress dialog and finishes the
 * screen when result_code is "0".
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.LocationContance;
import com.zaldalix.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.FileUtils;
import com.torletia.tools.HttpHelper;
import com.torletia.tools.ImageUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 经纪人申请
 * 
 */
public class JingjirenRegisterActivity extends BaseActivity  implements View.OnClickListener, IAsynActivity{

	/**
	 * 日志标签
	 */
	public static final String TAG = "JingjirenRegisterActivity";
	/**
	 * Loaders started by asynLoad, keyed by their id.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	private Button btn_navigate_left;
	private Button btn_navigate_right;
	private TextView title;
	
	private EditText name_edt;
	private EditText address_edt;
	private EditText location;
	private EditText phone_edt;
	private TextView pic_introduce_tv;
	private ImageView pic_iv;
	private EditText user_password_edit;
	private EditText user_password_define_edit;
	private LinearLayout pic_ll;
	
	private String name;
	private String address;
	private String phone;
	private String pwd;
	private String dpwd;
	
	private DialogUtil mDialogUtil;
	
	private String result;
	private String result_code;
	
	/**
	 * These fields are static, so every instance shares one photo file under
	 * FileUtils.getImageBasePath(). The camera writes this file and the crop step reads it back.
	 */
	private static String picPath=FileUtils.getImageBasePath();
	private static String picName = "jijinren_pic";
	private static File picFile = new File(picPath,picName);
	
	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_layout);
		initialization();
		findViews();
		bindEvent();
		
		//绑定广播
		locationIntentFilter = new IntentFilter("com.longmap.LOCATION_SERVICE");
		// Registered here, then removed either by onReceive after the first matching broadcast or
		// by onDestroy.
		registerReceiver(locationReceiver, locationIntentFilter);
	}
	
	
	public void initialization() {
		super.initialization();
		loaderStack = new HashMap<Integer, AsynLoader>();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Divides the stored coordinate by 1E6 for logging. Example: 39904200 is logged as
		// 39.9042.
		Log.i(TAG, "LocationContance.latitude=" + new Double(LocationContance.latitude/1E6).toString());
		Log.i(TAG, "LocationContance.longitude=" + new Double(LocationContance.longitude/1E6).toString());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * findViews
	 * 
	 * need to be called first
	 */
	public void findViews() {
		super.findViews();
		
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("经纪人申请");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText("完成");
		
		name_edt = (EditText)findViewById(R.id.name);
		address_edt = (EditText)findViewById(R.id.address);
		phone_edt = (EditText)findViewById(R.id.phone);
		user_password_edit = (EditText)findViewById(R.id.user_password_edit);
		user_password_define_edit = (EditText)findViewById(R.id.user_password_define_edit);
		
		location = (EditText)findViewById(R.id.location);
		
		// Uses the last known address if there is one. Otherwise the field stays empty until the
		// location broadcast arrives.
		if(LocationContance.address != null){
			location.setText(LocationContance.address);
		}
		
		pic_introduce_tv = (TextView)findViewById(R.id.pic_introduce_tv);
		pic_iv = (ImageView)findViewById(R.id.pic_iv);
		pic_ll = (LinearLayout)findViewById(R.id.pic_ll);
		pic_ll.setVisibility(View.VISIBLE);
	}

	/**
	 * bindEvent
	 * 
	 * need to be called right after findViews
	 */
	
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
		pic_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Item 0 becomes request code 1 (gallery) and item 1 becomes request code 2
				// (camera). initIntent's index and the cases in onActivityResult use the same
				// numbers.
				new AlertDialog.Builder(JingjirenRegisterActivity.this).setTitle("请选择").
				setItems(new String[]{"图库", "拍照"}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							try {
								startActivityForResult(initIntent(which+1), which+1);
							} catch (Exception e) {
								e.printStackTrace();
								// If no app can handle the intent, startActivityForResult throws
								// and this toast is shown instead.
								Toast.makeText(JingjirenRegisterActivity.this, R.string.photoPickerNotFoundText1, Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							try {
								startActivityForResult(initIntent(which+1), which+1);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(JingjirenRegisterActivity.this, R.string.photoPickerNotFoundText, Toast.LENGTH_SHORT).show();
							}
							break;

						default:
							break;
						}
					}

					
				}).show();
			}
		});
	}
	
	/**
	 * @param mIndex 1.相册 2.相机 4.裁剪
	 */
	public Intent initIntent(int mIndex) {
		// Case 2 returns early, so the camera intent carries only EXTRA_OUTPUT. Cases 1 and 4 fall
		// through to the crop extras below.
		Intent mIntent = null;
		try {
			switch (mIndex) {
			case 1:
				mIntent = new Intent(Intent.ACTION_GET_CONTENT);
				mIntent.setType("image/*");
				break;
			case 2:
				mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
				return mIntent;
			case 4:
				mIntent = new Intent("com.android.camera.action.CROP");
				mIntent.setDataAndType(Uri.fromFile(picFile), "image/*");
				break;

			default:
				break;
			}
			// Asks for a 180 by 270 crop, returned inline as the "data" extra that
			// onActivityResult reads in case 1. An index other than 1, 2 or 4 leaves mIntent null,
			// so this call throws, the catch shows a toast and the method returns null.
			mIntent.putExtra("crop", "true");
			mIntent.putExtra("aspectX", 180);// 裁剪框比例
			mIntent.putExtra("aspectY", 270);
			mIntent.putExtra("outputX", 180);// 输出图片大小
			mIntent.putExtra("outputY", 270);
			mIntent.putExtra("return-data", true);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "系统照相机异常", Toast.LENGTH_SHORT).show();
		}
		return mIntent;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG,"requestCode="+requestCode+ "  resultCode="+resultCode);
		// A cancelled picker or camera leaves pic_iv unchanged.
		if (resultCode == RESULT_OK) {
			try {
				switch (requestCode) {
				case 1:
				{
					// Request 1 covers both the gallery pick and the crop started in case 2.
					// Because of return-data, both return the bitmap in the "data" extra.
					Bitmap b = data.getParcelableExtra("data");
					pic_iv.setImageBitmap(b);
				}
					break;
				case 2:
					// The camera saved its picture to picFile. Cropping it under request code 1
					// brings the cropped bitmap back through case 1.
					startActivityForResult(initIntent(4), 1);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "系统照相机异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onClick(View v) {
	
		switch (v.getId()) {
			case R.id.btn_navigate_left:
				finish();
				break;
				
			case R.id.btn_navigate_right:
				
				//先判断信息是否完善
				phone = phone_edt.getText().toString();
				// The inputs are copied into fields because getRequestParams reads them later on
				// RegisterThread's background thread.
				name = name_edt.getText().toString();
				address = address_edt.getText().toString();
				pwd = user_password_edit.getText().toString();
				dpwd = user_password_define_edit.getText().toString();

				try {
					if (phone != null && !"".equals(phone.trim()) && 
							name != null && !"".equals(name.trim()) &&
							address != null && !"".equals(address.trim()) &&
							pwd != null && !"".equals(pwd.trim()) &&
							dpwd != null && !"".equals(dpwd.trim())
							) {
						
						//判断两次密码是否一致
						if (!pwd.equals(dpwd)) {
							// The passwords are compared untrimmed, so "abc" and "abc " count as
							// different even though both passed the blank check.
							Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
							return;
						}
						
						//判断用户是否上传图片
						Drawable d = pic_iv.getDrawable();
						// Any drawable in pic_iv counts as a chosen photo. getRequestParams adds
						// the avatar part only when that drawable is a BitmapDrawable holding a
						// bitmap.
						if (d != null) {
							try {
								mDialogUtil = new DialogUtil(this, DialogUtil.PROGRESS_DIALOG, null, "正在提交信息");
								mDialogUtil.showDialog();
								// Builds and posts the multipart form on a background thread. The
								// dialog shown above is closed in onPostExecute.
								new RegisterThread().execute();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							
						}else{
							Toast.makeText(this, "请上传照片", Toast.LENGTH_SHORT).show();
						}
						
					}
					else {
						// Reached when any of the five fields is null or blank after trimming.
						Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
		
				default:
					
					break;
		}	
	}

	/**
	 * 接收定位广播，更新地址
	 */
	IntentFilter locationIntentFilter;  
	IntentFilter chooseChangeIntentFilter;
    /**
     * Updates the location field once and then unregisters itself, so later broadcasts are
     * ignored. The try keeps a second unregister, such as the one in onDestroy, from crashing.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver(){  
        public void onReceive(Context context, Intent intent) {   
            String action = intent.getAction();  
            if("com.longmap.LOCATION_SERVICE".equals(action)){
                location.setText(LocationContance.address);
            } 
            try {
            	 //注销广播
                unregisterReceiver(locationReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }   
    };
	
	@Override
	public void beforeLoad() {

	}

	@Override
	public void asynLoad(List<NameValuePair> valuePairs, String url, int taskId) {
		// Without a network nothing is started and no callback runs.
		AsynLoader asynLoader = new AsynLoader(this, url, taskId);
		if (asynLoader.hasNetWork(this)) {
			asynLoader.execute(valuePairs, null);
			loaderStack.put(asynLoader.getId(), asynLoader);
		}

	}

	@Override
	public int dataParse(String data, int taskId) {
		// Keeps msg and result_code for afterLoad. A parse failure still returns 0 and leaves the
		// previous values in place.
		try {
			String tag[] = { "msg", "result_code" };
			JSONObject jsonObject = new JSONObject(data);
			result = jsonObject.getString(tag[0]);
			result_code = jsonObject.getString(tag[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void afterLoad(int resultCode, int taskId) {
		
		 // Finishes the screen only when result_code is "0". Otherwise the msg toast is the only
		 // feedback and the form stays open.
		 mDialogUtil.dismissDialog();
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		if ("0".equals(result_code)) {
			finish();
		}
		 
	}

	@Override
	public void onLoadError(int taskId) {

	}
	
	/**
	 * 获得申请经纪人相关参数
	 */
	private ArrayList<NameValuePair> getRegisterValuePair() {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair nameValuePair1 = new BasicNameValuePair("mobile",
				phone);
		BasicNameValuePair nameValuePair2 = new BasicNameValuePair("pwd",
				pwd);
		BasicNameValuePair nameValuePair3 = new BasicNameValuePair("username",
				name);
		BasicNameValuePair nameValuePair4 = new BasicNameValuePair("address",
				address);
		BasicNameValuePair nameValuePair5 = new BasicNameValuePair("user_type",
				"5");
		BasicNameValuePair nameValuePair8 = new BasicNameValuePair("lat",
				new Double(LocationContance.latitude/1E6).toString());
		BasicNameValuePair nameValuePair9 = new BasicNameValuePair("lng",
				new Double(LocationContance.longitude/1E6).toString());
		

		list.add(nameValuePair1);
		list.add(nameValuePair2);
		list.add(nameValuePair3);
		list.add(nameValuePair4);
		list.add(nameValuePair5);
		list.add(nameValuePair8);
		list.add(nameValuePair9);
		return list;
	}
	
	private MultipartEntity getRequestParams() {
		// Every part is UTF-8 text except avatar. An exception at any step stops adding parts and
		// returns the entity as built so far. For example, a drawable that is not a BitmapDrawable
		// throws at the cast and the avatar part is left out.
		MultipartEntity mpEntity = new MultipartEntity();
		StringBody mobile = null;
		StringBody password = null;
		StringBody username = null;
		StringBody address_ = null;
		StringBody user_type = null;
		StringBody lat = null;
		StringBody lng = null;
		ByteArrayBody avatar = null;
		try {
			mobile = new StringBody(phone, Charset.forName("UTF-8"));
			Log.i(TAG, "mobile=" + phone);
			mpEntity.addPart("mobile", mobile);

			
			password = new StringBody(pwd, Charset.forName("UTF-8"));
			mpEntity.addPart("pwd", password);
		
			username = new StringBody(name, Charset.forName("UTF-8"));
			Log.i(TAG, "username=" + name);
			mpEntity.addPart("username", username);


			address_ = new StringBody(address, Charset.forName("UTF-8"));
			Log.i(TAG, "address=" + address);
			mpEntity.addPart("address", address_);



			// This form always sends user_type 5.
			user_type = new StringBody("5", Charset.forName("UTF-8"));
			Log.i(TAG, "user_type=5");
			mpEntity.addPart("user_type", user_type);



			// Same 1E6 scaling as in onResume. Example: a stored latitude of 39904200 is sent as
			// the text 39.9042.
			String latitude = new Double(LocationContance.latitude/1E6).toString();
			if(latitude!=null){
				lat = new StringBody(latitude, Charset.forName("UTF-8"));
				Log.i(TAG, "lat=" + latitude);
				mpEntity.addPart("lat", lat);
			}
			
			
			String longitude = new Double(LocationContance.longitude/1E6).toString();
			if(longitude!=null){
				lng = new StringBody(longitude, Charset.forName("UTF-8"));
				Log.i(TAG, "lng=" + longitude);
				mpEntity.addPart("lng", lng);
			}
			
			BitmapDrawable bd = (BitmapDrawable) pic_iv.getDrawable();
			if(bd!=null){
				Bitmap b = bd.getBitmap();
				if(b!=null){
					// Encodes the bitmap shown in pic_iv through ImageUtil and sends it as part
					// "avatar" with the file name jijiren_pic.jpg.
					avatar = new ByteArrayBody(ImageUtil.Bitmap2Bytes4JPG(b), "jijiren_pic.jpg");
					mpEntity.addPart("avatar", avatar);
					Log.i(TAG, "body=" + avatar.toString());
				}else{
					Log.i(TAG, "b = null");
				}
				
			}else{
				Log.i(TAG, "bd = null");
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mpEntity;
	}
	
	class RegisterThread extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread and returns postImage's raw reply text for onPostExecute to
			// parse.
			HttpHelper mHttpHelper = new HttpHelper();
			String url = getResources().getString(R.string.register);
			MultipartEntity mEntity = getRequestParams();
			return mHttpHelper.postImage(url, mEntity);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "result=" + result);
			try {
				// A failure while dismissing is only logged, so the reply is still handled.
				mDialogUtil.dismissDialog();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// A null or empty reply is reported as a network failure. A body without msg or
			// result_code throws JSONException and shows no toast.
			if (result != null && !result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String msg = jsonObject.getString("msg");
					result_code = jsonObject.getString("result_code");
					Toast.makeText(JingjirenRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
					if ("0".equals(result_code)) {
						JingjirenRegisterActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(JingjirenRegisterActivity.this, "网络异常  注册失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 清除图片缓存
	 */
	public void clearPic(){
		// Recycles the photo bitmap to free its memory. pic_iv must not draw it afterwards, which
		// holds here because onDestroy calls this as the screen closes.
		try {
			BitmapDrawable bd = (BitmapDrawable) pic_iv.getDrawable();
			if (bd != null) {
				Bitmap newphoto = bd.getBitmap();
				if (newphoto != null && !newphoto.isRecycled()) {
					newphoto.recycle();
					System.gc();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//清除资源
		clearPic();
		// Left before the first location broadcast: the receiver goes, as onReceive would have
		// done.
		try {
			unregisterReceiver(locationReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
