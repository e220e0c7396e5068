/*
 * Runs a screen where a seller fills in a vehicle listing, attaches up to six photos and posts it
 * as a multipart request. Field values live in two static arrays that share row positions:
 * dataList holds the text the list adapter shows, and post_dataList holds the values sent, with
 * the dialogs opened from list taps writing into both. Photos reach six ImageView slots from the
 * gallery, from the camera followed by a crop, from the processing screen, or from the upload
 * screen's shared picList array; picCount picks the next slot in order and picflag the
 * long-pressed one. Publishing checks photos, location ids, brand ids and required rows on the
 * main thread. PublishThread then builds the body with getRequestParams, posts it and shows the
 * result read from the JSON reply.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.PublishListAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.constance.LocationContance;
import com.zaldalix.constance.PublishActListItemConstance;
import com.zaldalix.modle.BrandInfo;
import com.zaldalix.modle.BrandTypeInfo;
import com.zaldalix.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.service.LocationService;
import com.torletia.tools.FileUtils;
import com.torletia.tools.HttpHelper;
import com.torletia.tools.ImageUtil;
import com.torletia.tools.SetHeightTool;
import com.torletia.tools.SharedPreTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header buttons, the add-picture view, the more-info button and the publish button all go through
 * onClick, while long presses on the six photo slots go through onLongClick.
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

	public static final String TAG = "PublishActivity";

	private TextView title;
	private Button btn_navigate_left, btn_navigate_right;
	public static BrandInfo mBrandInfo;
	public static BrandTypeInfo mBrandTypeInfo;
	/**
	 * dataList is the adapter's backing array of row text, and post_dataList holds the value sent
	 * for the same row. Both are reloaded from resources in initialization. Being static, they
	 * outlive one instance and can be reached through the class by other code.
	 */
	public static String[] dataList, post_dataList,more_dataList;
	private ListView mCornerListView;
	public static PublishListAdapter mPublishListAdapter;
	private ImageButton add_more_info_btn;
	private Button publish_btn;
	private ImageView getPicIV;
	private ImageView picIV1, picIV2, picIV3, picIV4, picIV5, picIV6;
	/**
	 * Snapshots of each slot's bitmap, taken when publish is tapped. getRequestParams reads these
	 * fields, not the views, so a slot changed after the tap does not alter the request already
	 * running.
	 */
	private Bitmap picIV1Bitmap, picIV2Bitmap, picIV3Bitmap, picIV4Bitmap, picIV5Bitmap, picIV6Bitmap;
	private LinearLayout picLL;
	private LinearLayout.LayoutParams picIVParams;
	
	private String picName = "";
	/**
	 * Path and name of the last picture written by processPic through savePic. setPicIV reads the
	 * same path back when ShowPicActivity returns, so these must not change between the two steps.
	 */
	private String picPath = "";
	//图片添加事件
	public static final int CAMERA_WITH_DATA = 12;
	public static final int PHOTO_PICKED_WITH_DATA = 13;
	private boolean isIntentCamera;
	/**
	 * File the camera is told to write to. onActivityResult hands it to the crop step when
	 * CAMERA_WITH_DATA returns.
	 */
	private static File mCurrentPhotoFile;
	private String img_path;
	private String pictureName;
	/**
	 * picflag is the slot (1–6) last long-pressed, and picCount is the slot for the next new
	 * picture. Both are static, so initialization() sets them back to 1 for each new screen.
	 */
	private static int picflag = 1;
	private static int picCount = 1;
	/**
	 * Six-entry array also given to UploadPublishImgaeActivity through its static callerPicList.
	 * onResume moves each non-null bitmap into a slot and then nulls that entry.
	 */
	public static Bitmap[] picList;
	/**
	 * Decides which counter finishPicture uses: picflag when true (set by a long press), picCount
	 * when false (set by the add-picture tap and by onResume).
	 */
	private boolean isReChoosePic; //true is rechoosepic
	private ArrayList<ImageView> picIVList;
	/**
	 * Replaced with empty buffers when the location or brand row is tapped, and that empty text is
	 * put into the row until it is filled again.
	 */
	public static StringBuffer locationSB = new StringBuffer(), brandSB = new StringBuffer();
	/**
	 * Taken once in initialization, so the date picker always opens on the day this screen was
	 * created.
	 */
	private Calendar mCalendar; //for date picker
	
	private EditText vehicleDesET; //vehicle_des edittext
	
	private HttpHelper mHttpHelper; //http tool
	
	/**
	 * Nothing in this class gives these a value. It only sets each group of three to null before
	 * opening the location or brand screen, publishing needs all six to be non-empty, and
	 * getRequestParams sends them as the id parts.
	 */
	public static String provinceId, cityId, areaId, brandId, brandSeriesId,
	brandConfigId;
	
	private DialogUtil mDialogUtil;
	
	//重新加载service locationReceiver
	IntentFilter locationIntentFilter;
	/**
	 * Decimal degrees as strings, worked out in onResume and sent as the lat and lng parts.
	 */
	private String lat, lng;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// requestWindowFeature, called just above, has to come before setContentView, because
		// Android throws if a window feature is requested after content is added.
		setContentView(R.layout.publish_layout_new);
		
		// initialization loads dataList before findViews hands it to the adapter, and findViews
		// creates the views that bindEvent attaches listeners to, so this order is required.
		initialization();
		findViews();
		bindEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void findViews() {
		super.findViews();

		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.txt_publish_title));
		
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("车源总汇");
		// The left header button is made visible only when the launching intent carries from equal
		// to carinfoMag; otherwise its visibility is whatever the layout sets.
		if(getIntent().getStringExtra("from")!=null){
			if(getIntent().getStringExtra("from").equals("carinfoMag")){
				btn_navigate_left.setVisibility(View.VISIBLE);
			}	
		}
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText("卖车指引");

		mCornerListView = (ListView) findViewById(R.id.publish_cornerlistview);
		// The adapter receives dataList itself, so the dialogs that write into dataList only need
		// notifyDataSetChanged to show the new text.
		mPublishListAdapter = new PublishListAdapter(this);
		mPublishListAdapter.setData(dataList);
		mCornerListView.setAdapter(mPublishListAdapter);
		
		
		SetHeightTool.setListViewHeight(mCornerListView); //自适应listview布局问题

		add_more_info_btn = (ImageButton) findViewById(R.id.add_more_info_btn);
		publish_btn = (Button) findViewById(R.id.publish_btn);
		
		picLL = (LinearLayout) findViewById(R.id.picLL);
		getPicIV = (ImageView) findViewById(R.id.getPicIV);
		picIV1 = (ImageView) findViewById(R.id.picIV1);
		picIV2 = (ImageView) findViewById(R.id.picIV2);
		picIV3 = (ImageView) findViewById(R.id.picIV3);
		picIV4 = (ImageView) findViewById(R.id.picIV4);
		picIV5 = (ImageView) findViewById(R.id.picIV5);
		picIV6 = (ImageView) findViewById(R.id.picIV6);
		
		vehicleDesET = (EditText) findViewById(R.id.vehicleDesET);

		// Keeps the six slots in order so that a successful publish can clear and hide them in one
		// loop.
		picIVList = new ArrayList<ImageView>();
		picIVList.add(picIV1);
		picIVList.add(picIV2);
		picIVList.add(picIV3);
		picIVList.add(picIV4);
		picIVList.add(picIV5);
		picIVList.add(picIV6);
		
		
	}
	

	@Override
	public void initialization() {
		super.initialization();

		// The receiver is registered before LocationService starts, so a broadcast sent as soon as
		// the service runs still has a listener.
		locationIntentFilter = new IntentFilter("com.longmap.LOCATION_SERVICE");
		this.registerReceiver(this.locationReceiver, this.locationIntentFilter);
		startService(new Intent(this, LocationService.class)); //重新加载locationservice
		
		mCalendar = Calendar.getInstance();
		
		dataList = this.getResources().getStringArray(
				R.array.publish_act_lv_item_hint_str_array);
		
		post_dataList = this.getResources().getStringArray(R.array.publish_list_item_choose_array);
		more_dataList = this.getResources().getStringArray(R.array.more_publish_list_item_choose_array);
		
		// A fresh picList drops any bitmaps left in the static array by an earlier screen.
		picList = new Bitmap[6];
		picflag = 1;
		picCount = 1;
		mHttpHelper = new HttpHelper();
		
		picIVParams = new LinearLayout.LayoutParams(90, 90);
		picIVParams.setMargins(5, 0, 0, 0);
		
		
	}

	
	/**
	 * Returns the bitmap shown by the slot, or null when the slot has no drawable. The cast needs
	 * a BitmapDrawable, which is what setImageBitmap installs.
	 */
	public Bitmap drawableToBitmap(ImageView picIV){
		Drawable mDrawable = picIV.getDrawable();
		BitmapDrawable mBitmapDrawable = (BitmapDrawable) mDrawable;
		return mBitmapDrawable==null ? null : mBitmapDrawable.getBitmap();
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_navigate_left:
			MainActivity.setMain();
			break;
		case R.id.btn_navigate_right:
			startActivity(new Intent(this, SellVehilceGuideAct.class));
			break;
		case R.id.getPicIV:
			
			isReChoosePic = false; //进入时判断图片是否是重新选择
			
			// A picCount above 6 means all six slots have been filled in order, so new pictures
			// are refused here. A cleared slot can still be refilled through a long press.
			if(picCount > 6){
				Toast.makeText(this, "已有6张照片，您可以长按无图片的框更新图片", 3000).show();
			}else{
				showChooseDialog(this
						.getResources().getStringArray(R.array.get_image), "请选择");
			}
			
			break;
		case R.id.add_more_info_btn:
			// The upload screen gets this same picList array, so bitmaps it stores there are
			// picked up by onResume when this screen comes back.
			UploadPublishImgaeActivity.callerPicList = picList;
			startActivity(new Intent(this, UploadPublishImgaeActivity.class)); 
			break;
		case R.id.publish_btn:
			
			// Snapshots every slot before validation, because getRequestParams later reads these
			// fields from the background thread.
			picIV1Bitmap = drawableToBitmap(picIV1);
			picIV2Bitmap = drawableToBitmap(picIV2);
			picIV3Bitmap = drawableToBitmap(picIV3);
			picIV4Bitmap = drawableToBitmap(picIV4);
			picIV5Bitmap = drawableToBitmap(picIV5);
			picIV6Bitmap = drawableToBitmap(picIV6);
			
			if (picIV1Bitmap==null&&picIV2Bitmap==null&&picIV3Bitmap==null&&picIV4Bitmap==null&&picIV5Bitmap==null&&picIV6Bitmap==null) {
				//没有图片时，条条件件不满足
				Toast.makeText(this, "至少上传一张照片", Toast.LENGTH_SHORT).show();
			}else{
				
				if(picIV1Bitmap!=null){
					Log.i(TAG, "b1!=null");
				}
				if(picIV2Bitmap!=null){
					Log.i(TAG, "b2!=null");
				}
				if(picIV3Bitmap!=null){
					Log.i(TAG, "b3!=null");
				}
				if(picIV4Bitmap!=null){
					Log.i(TAG, "b4!=null");
				}
				if(picIV5Bitmap!=null){
					Log.i(TAG, "b5!=null");
				}
				if(picIV6Bitmap!=null){
					Log.i(TAG, "b6!=null");
				}
				
				
				// The checks run in a fixed order: at least one photo, then the location ids, then
				// the brand ids, then the required rows. Only the first failure is reported.
				if (provinceId==null||provinceId.equals("")||cityId==null||cityId.equals("")||areaId==null||areaId.equals("")) {
					Toast.makeText(this, "请选择车辆所在地", Toast.LENGTH_SHORT).show();
				}else{
					
					if (brandId==null||brandId.equals("")||brandSeriesId==null||brandSeriesId.equals("")||brandConfigId==null||brandConfigId.equals("")) {
						Toast.makeText(this, "请选择品牌车系", Toast.LENGTH_SHORT).show();
					}else{
						
						// Rows still holding the please-choose or please-input placeholder from
						// the resource array are set to null, so an untouched row counts as
						// missing below. getRequestParams repeats this pass.
						for (int i = 0; i < post_dataList.length; i++) {
							if(getResources().getString(R.string.txt_please_choose).equals(post_dataList[i])||getResources().getString(R.string.txt_please_input).equals(post_dataList[i])){
								post_dataList[i] = null;
							}
						}
						
						//必选(2,3,4,6,14,15,17)
						if(post_dataList[2]==null||post_dataList[2].equals("")||post_dataList[3]==null||post_dataList[3].equals("")||post_dataList[4]==null||post_dataList[4].equals("")||post_dataList[6]==null||post_dataList[6].equals("")||post_dataList[14]==null||post_dataList[14].equals("")||post_dataList[15]==null||post_dataList[15].equals("")||post_dataList[17]==null||post_dataList[17].equals("")){
							// Reached when any of positions 2, 3, 4, 6, 14, 15 or 17 is null or
							// empty. getRequestParams sends those positions without a check as car
							// type, register date, first hand, gearshift, owner name, owner mobile
							// and output volume.
							Toast.makeText(this, "缺少必填项", Toast.LENGTH_SHORT).show();
						}else {
							
							// Price is in units of ten thousand yuan, so a value above 400 stops
							// the publish with a prompt, and so does a lone decimal point, which
							// the key listener lets through. An empty price skips the check and is
							// left out of the request.
							String price = post_dataList[7];
							
							if(price!=null&&!price.equals("")){
								
								if (".".equals(price)) {
									Toast.makeText(this, "车辆价格有误，请重新输入", Toast.LENGTH_SHORT).show();
								}else if (Float.valueOf(price)>400) {
									AlertDialog.Builder mBuilder  = new AlertDialog.Builder(this);
									mBuilder.setTitle("温馨提示：");
									mBuilder.setMessage("车辆预售价格单位为万元，您输入的数值太大，请返回修改");
									mBuilder.setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
										}
									});
									mBuilder.create().show();

								}else{
									// The progress dialog is made after execute, but onPostExecute
									// runs on the main thread only after this click handler
									// returns, so mDialogUtil is set by the time it is dismissed.
									try {
										new PublishThread().execute();
									} catch (Exception e) {
										e.printStackTrace();
									}
									mDialogUtil = new DialogUtil(this, DialogUtil.PROGRESS_DIALOG, null, getResources().getString(R.string.txt_publish_loading));
									mDialogUtil.showDialog();
								}
								
							}else{
								try {
									new PublishThread().execute();
								} catch (Exception e) {
									e.printStackTrace();
								}
								mDialogUtil = new DialogUtil(this, DialogUtil.PROGRESS_DIALOG, null, getResources().getString(R.string.txt_publish_loading));
								mDialogUtil.showDialog();
							}
						}
					}
				}
			}
			
			break;
		default:
			break;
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
		
		// Dividing by 1e6 turns the stored millionths of a degree into degrees, so 39904200
		// becomes "39.9042". A zero coordinate yields "0.0", which counts as no fix and is
		// replaced by the value kept through SharedPreTool.
		lat = new Double((LocationContance.latitude)/1e6).toString();
		lng = new Double((LocationContance.longitude)/1e6).toString();
		Log.i(TAG, "LocationContance.latitude="+LocationContance.latitude);
		Log.i(TAG, "LocationContance.longitude="+LocationContance.longitude);
		if (lat==null||"".equals(lat)||lat.equals("0.0")||lat.equals("0")) {
			lat = SharedPreTool.getLocationInfo(this, "lat");
		}
		if (lng==null||"".equals(lng)||lng.equals("0.0")||lng.equals("0")) {
			lng = SharedPreTool.getLocationInfo(this, "lng");
		}
		Log.i(TAG, "lat="+lat);
		Log.i(TAG, "lng="+lng);
		
		// The photos confirmed in UploadPublishImgaeActivity join the slots as new pictures.
		for (int i = 0; i < picList.length && picCount <= 6; i++) {
			// Entries are taken in array order as new pictures. Once picCount passes 6 the loop
			// stops, and any bitmaps left over stay in picList.
			if (picList[i] != null) {
				isReChoosePic = false;
				finishPicture(new Intent().putExtra("data", picList[i]));
				// Nulling the entry keeps the next onResume from adding the same photo again.
				picList[i] = null;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The receiver may already have unregistered itself in onReceive. unregisterReceiver then
	 * throws IllegalArgumentException, and the catch swallows it.
	 */
	@Override
	protected void onStop() {
		try {
			this.unregisterReceiver(locationReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * One-shot receiver: on the location broadcast it stores the reported city in
	 * LocationContance.city, then unregisters itself and stops the service through
	 * MainActivity.locationIntent.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.longmap.LOCATION_SERVICE".equals(intent.getAction())) {
				Log.i(TAG, "onReceive-------------");

				LocationContance.city = intent.getStringExtra("city");
				
			}
			
			try {
				PublishActivity.this.unregisterReceiver(locationReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			stopService(MainActivity.locationIntent);
		}

	};
	
	/**
	 * The header buttons, the add-picture view, the more-info button and publish are routed to
	 * onClick. The six slots are routed to onLongClick, which opens the slot menu.
	 */
	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		getPicIV.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
		add_more_info_btn.setOnClickListener(this);
		publish_btn.setOnClickListener(this);
		picIV1.setOnLongClickListener(this);
		picIV2.setOnLongClickListener(this);
		picIV3.setOnLongClickListener(this);
		picIV4.setOnLongClickListener(this);
		picIV5.setOnLongClickListener(this);
		picIV6.setOnLongClickListener(this);

		mCornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// item holds the row titles used as dialog titles. Each branch opens the dialog
				// for that row, and the dialog writes its result back into the same position of
				// dataList and post_dataList.
				String[] item = getResources().getStringArray(
						R.array.publish_act_lv_item_str_array);
				String title = "";
				String[] childItem;
				
				switch (position) {
				case PublishActListItemConstance.VEHICLE_CITY: //location
					
					// The ids and the row text are cleared before the location screen opens, so if
					// nothing sets them again the location stays empty and publishing will ask for
					// it.
					provinceId = null;
					cityId = null;
					areaId = null;
					
					locationSB = new StringBuffer();
					dataList[PublishActListItemConstance.VEHICLE_CITY] = locationSB.toString();
					mPublishListAdapter.notifyDataSetChanged();
					
					Intent locationActivityIntent = new Intent(PublishActivity.this, LocationActivity.class);
					locationActivityIntent.putExtra("actTag", "PublishActivity");
					PublishActivity.this.startActivity(locationActivityIntent);
					
					
					break;
				case PublishActListItemConstance.VEHICLE_BRAND: //brand car system
					
					// Same reset for the three brand ids and the brand row before the brand screen
					// opens.
					brandId = null;
					brandSeriesId = null;
					brandConfigId = null;
					
					brandSB = new StringBuffer();
					dataList[PublishActListItemConstance.VEHICLE_BRAND] = brandSB.toString();
					mPublishListAdapter.notifyDataSetChanged();
					
					Intent brandActivityIntent = new Intent(PublishActivity.this, BrandActivity.class);
					brandActivityIntent.putExtra("actTag", "PublishActivity");
					PublishActivity.this.startActivity(brandActivityIntent);
					
					break;
				case PublishActListItemConstance.VEHICLE_TYPE: //bodytype
					title = item[PublishActListItemConstance.VEHICLE_TYPE];
					childItem = getResources().getStringArray(
							R.array.publish_act_vehicle_type_str_array);
					showChooseDialog(childItem, title, PublishActListItemConstance.VEHICLE_TYPE);
					break;
				case PublishActListItemConstance.REGISTER_DATE: //registerdate
					showDatePickerDialog(PublishActListItemConstance.REGISTER_DATE);
					break;
				case PublishActListItemConstance.NEW_VEHICLE: //isnew
					title = item[PublishActListItemConstance.NEW_VEHICLE];
					childItem = getResources().getStringArray(
							R.array.publish_act_new_vehicle_str_array);
					showChooseDialog(childItem, title, PublishActListItemConstance.NEW_VEHICLE);
					break;
				case PublishActListItemConstance.TOTAL_MILEAGE: //milage
					showInputDialog(PublishActListItemConstance.TOTAL_MILEAGE, true);
					break;
				case PublishActListItemConstance.GEARBOX: //operating type
					title = item[PublishActListItemConstance.GEARBOX];
					childItem = getResources().getStringArray(
							R.array.publish_act_vehicle_gearbox_str_array);
					showChooseDialog(childItem, title, PublishActListItemConstance.GEARBOX);
					break;
				case PublishActListItemConstance.PRICE:
					showInputDialog(PublishActListItemConstance.PRICE, true);
					break;
				case PublishActListItemConstance.COLOR:
					title = item[PublishActListItemConstance.COLOR];
					childItem = getResources().getStringArray(R.array.car_color);
					showChooseDialog(childItem, title, PublishActListItemConstance.COLOR);
					break;
				case PublishActListItemConstance.USE:
					title = item[PublishActListItemConstance.USE];
					childItem = getResources().getStringArray(
							R.array.publish_act_vehicle_use_str_array);
					showChooseDialog(childItem, title, PublishActListItemConstance.USE);
					break;
				case PublishActListItemConstance.EMISSION:
					title = item[PublishActListItemConstance.EMISSION];
					childItem = getResources().getStringArray(
							R.array.publish_act_vehicle_emission_str_array);
					showChooseDialog(childItem, title, PublishActListItemConstance.EMISSION);
					break;
				case PublishActListItemConstance.INSURANCE_VALID_DATE:
					showDatePickerDialog(PublishActListItemConstance.INSURANCE_VALID_DATE);
					break;
				case PublishActListItemConstance.YEAR_INSPECT_DATE:
					showDatePickerDialog(PublishActListItemConstance.YEAR_INSPECT_DATE);
					break;
				case PublishActListItemConstance.MOVE: //move
					title = item[PublishActListItemConstance.MOVE];
					childItem = getResources()
							.getStringArray(R.array.publish_act_vehicle_move_str_array);
					showChooseDialog(childItem, title, PublishActListItemConstance.MOVE);
					break;
				case PublishActListItemConstance.CONTACTOR: //name
					showInputDialog(PublishActListItemConstance.CONTACTOR, false);
					break;
				case PublishActListItemConstance.PHONE: //phoneNumber
					showInputDialog(PublishActListItemConstance.PHONE, true);
					break;
				case PublishActListItemConstance.ADDRES: //address
					showInputDialog(PublishActListItemConstance.ADDRES, false);
					break;
				case PublishActListItemConstance.OUTPUT_VOLUME: //outputVolume
					showInputDialog(PublishActListItemConstance.OUTPUT_VOLUME, true);
					break;

				default:
					break;
				}
			}
		});

	}
	
	/**
	 * 输入框
	 * @param position
	 * @param isInputNumber 是否是输入数字
	 */
	public void showInputDialog(final int position, boolean isInputNumber){
		
		final EditText mEditText = new EditText(this);
		
		// DigitsKeyListener(false, true) allows digits and a decimal point but no sign, which is
		// why a price of a lone "." can reach the publish check.
		if(isInputNumber){
			mEditText.setKeyListener(new DigitsKeyListener(false, true));
		}
		
		new AlertDialog.Builder(this)
				.setTitle(this.getResources().getString(R.string.txt_please_input))
				.setView(mEditText)
				.setPositiveButton(this.getResources().getString(R.string.txt_define), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK writes the same text to the shown and the sent arrays. An empty entry
						// is stored as "", which the required-row check treats as missing, and
						// Cancel leaves both arrays unchanged.
						post_dataList[position] = dataList[position] = mEditText.getText().toString();
						mPublishListAdapter.notifyDataSetChanged();
					}
					
				})
				.setNegativeButton(this.getResources().getString(R.string.txt_cancel), null)
				.show();
	}
	
	/**
	 * Menu for the slot chosen by a long press (picflag): clear it, choose a new picture for it,
	 * or send it to processing. isReChoosePic is still true here, so a re-chosen picture lands in
	 * picflag's slot.
	 */
	public void showChooseDialog(){
		
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle("请选择");
		mBuilder.setItems(new String[]{"清除图片", "重新选择图片", "图片处理"}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				switch (which) {
				case 0: //清除图片
					switch (picflag) {
					case 1:
						clearPicIV(picIV1);
						break;
					case 2:
						clearPicIV(picIV2);
						break;
					case 3:
						clearPicIV(picIV3);
						break;
					case 4:
						clearPicIV(picIV4);
						break;
					case 5:
						clearPicIV(picIV5);
						break;
					case 6:
						clearPicIV(picIV6);
						break;

					default:
						break;
					}
					break;
				case 1: //重新选择图片
					showChooseDialog(getResources().getStringArray(
							R.array.get_image), "请选择");
					break;
				case 2: //图片处理
					processPic();
					break;
				default:
					break;
				}
			}
		});
		mBuilder.create();
		mBuilder.show();
		
	}
	
	/**
	 * Encodes the long-pressed slot's bitmap as PNG and writes it through savePic as
	 * be_process_pic_N.jpg, N being the slot. A slot with no bitmap only shows a toast.
	 */
	public void processPic(){
		
		//根据点击长按反应的图片ImageView获得相应的Bitmap
		Bitmap mBitmap = null;
		
		switch (picflag) {
		case 1:
			mBitmap = drawableToBitmap(picIV1);
			picName = "be_process_pic_1.jpg";
			break;
		case 2:
			mBitmap = drawableToBitmap(picIV2);
			picName = "be_process_pic_2.jpg";
			break;
		case 3:
			mBitmap = drawableToBitmap(picIV3);
			picName = "be_process_pic_3.jpg";
			break;
		case 4:
			mBitmap = drawableToBitmap(picIV4);
			picName = "be_process_pic_4.jpg";
			break;
		case 5:
			mBitmap = drawableToBitmap(picIV5);
			picName = "be_process_pic_5.jpg";
			break;
		case 6:
			mBitmap = drawableToBitmap(picIV6);
			picName = "be_process_pic_6.jpg";
			break;
		default:
			break;
		}
		if(mBitmap!=null&&!picName.equals("")){
			
			InputStream is = this.Bitmap2Bytes(mBitmap);
			savePic(is, picName);
			
		}else {
			Toast.makeText(this, "无图片可处理", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void savePic(InputStream is, String picName){
		
		//先将Bitmap存为本地文件，然后再传给ShowPicActivity
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			
			// The folder is named by the app_name string and sits under the external storage root.
			// picPath and picName stay in fields because setPicIV reads the file back from them.
			picPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + this.getResources().getString(R.string.app_name);
			
			Log.i(TAG, "picPath="+picPath);
			
			if(inputStreamToFile(is, picPath, picName)){
				
				Intent mIntent = new Intent(PublishActivity.this, ShowPicActivity.class);
				mIntent.putExtra("picPath", picPath+File.separator+picName);
				// The request code is the slot number, 1 to 6, which onActivityResult maps back to
				// a slot. It stays clear of the codes 12 and 13 used for the camera and the
				// picker.
				this.startActivityForResult(mIntent, picflag);
				
			}else{
				Toast.makeText(this, "SD卡异常", Toast.LENGTH_LONG).show();
			}
			
		}else {
			Toast.makeText(this, "请确保SD卡可用", Toast.LENGTH_LONG).show();
		}
		
	}
	
	
	/**
	 * Compresses the whole bitmap in memory as lossless PNG, for which the quality value is
	 * ignored, and wraps the bytes in a stream.
	 */
	private InputStream Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}
	
	
	
	/**
	 * Copies the stream to filePath/fileName in 1 KB chunks, creating the folder (one level only)
	 * and the file when missing. Returns true only when the copy and both closes finish; a null
	 * stream or an IOException returns false.
	 */
	public boolean inputStreamToFile(InputStream is, String filePath, String fileName){
		
		Log.i(TAG, "inputStreamToFile");
		
		boolean isSave = false;
		
		if(is!=null){
			byte[] buffer = new byte[1024];
			FileOutputStream fos;
			try {
				
				Log.i(TAG, "filePath+fileName="+filePath+fileName);
				
				File mFile = new File(filePath);
				if(!mFile.exists()){
					mFile.mkdir();
				}
				File mFile1 = new File(filePath+File.separator+fileName);
				if(!mFile1.exists()){
					mFile1.createNewFile();
				}
				fos = new FileOutputStream(mFile1);
				
				int len = 0;
				while((len = is.read(buffer))!=-1){
					fos.write(buffer, 0, len);
					fos.flush();
				}
				fos.close();
				is.close();
				isSave = true;
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.i(TAG, e.getMessage());
			} catch (IOException e) {
				Log.i(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		
		return isSave;
	}
	
	/**
	 * Empties the slot by giving it a null bitmap, but only when it holds a drawable. The slot
	 * stays visible and picCount is left unchanged.
	 */
	public void clearPicIV(ImageView picIV){ //释放Bitmap占用内存空间
		
		Log.i(TAG, "clearPicIV");
		
		if (picIV!=null) {
			Log.i(TAG, "picIV != null");
			BitmapDrawable bd=(BitmapDrawable)picIV.getDrawable();
			if(bd!=null){
				Log.i(TAG, "bd != null");
				Bitmap b=bd.getBitmap();  
				if(b!=null&&!b.isRecycled()){
					Log.i(TAG, "b != null && !b.isRecycled()");
					b.isRecycled();
					b = null;
					System.gc();
				}	
				if(b==null){
					Log.i(TAG, "b==null");
				}else{
					Log.i(TAG, "b!=null");
				}
				picIV.setImageBitmap(null);
			}
		}
		
	}
	
	/**
	 * Photo source menu: the first item opens the gallery and the second the camera, and
	 * isIntentCamera records which. Whether the result fills a new slot or replaces picflag's slot
	 * depends on isReChoosePic, which is set before this menu opens.
	 */
	public void showChooseDialog(String[] childItem, String title){
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(title);
		mBuilder.setItems(childItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				switch (which) {
				case 0:
					isIntentCamera = false;
					doPickPhotoFromGallery(); // 从相册中去获取   
					break;
				case 1:
					isIntentCamera = true;
					doTakePhoto(); // 用户点击了从照相机获取   
					break;
				default:
					break;
				}
			}
		});
		mBuilder.create();
		mBuilder.show();
	}
	
	public void showChooseDialog(String[] childItem, String title, final int position){
		
		// A final copy so the anonymous listener can read the items.
		final String[] childItem1 = childItem;
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(title);
		mBuilder.setItems(childItem, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// dataList always gets the chosen label. post_dataList gets the zero-based index
				// for vehicle type, new vehicle, gearbox, emission and move, so the first item
				// sends "0". For use it gets the index plus one, so the third item sends "3", and
				// any other row, such as color, gets the label itself.
				dataList[position] = childItem1[which];
				mPublishListAdapter.notifyDataSetChanged();
				
				try {
					if(position==PublishActListItemConstance.VEHICLE_TYPE||position==PublishActListItemConstance.NEW_VEHICLE||position==PublishActListItemConstance.GEARBOX||position==PublishActListItemConstance.EMISSION||position==PublishActListItemConstance.MOVE){
						post_dataList[position] = new Integer(which).toString();
					}else if(position==PublishActListItemConstance.USE){
						post_dataList[position] = new Integer(which+1).toString();
					}else{
						post_dataList[position] = childItem1[which];
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});
		mBuilder.create();
		mBuilder.show();
	}
	
	public void showDatePickerDialog(final int position){
		
		new DatePickerDialog(PublishActivity.this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				
				// monthOfYear is zero-based, so one is added and single digits get a leading zero.
				// monthOfYear 2 with dayOfMonth 5 yields the suffix -03-05, and the result is
				// written into both arrays as year-MM-dd.
				String monthString = "-"+(monthOfYear+1);
				String dayString = "-"+(dayOfMonth);
				
				if((monthOfYear+1)<10){
					monthString = "-0" + (monthOfYear+1);
				}
				if((dayOfMonth)<10){
					dayString = "-0" + (dayOfMonth);
				}
				
				post_dataList[position] = dataList[position] = new StringBuilder(String.valueOf(year)).append(monthString).append(dayString).toString();
				mPublishListAdapter.notifyDataSetChanged();
				
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
		
	}
	
	/**
	 * With a mounted card the camera is told to write a full-size image to mCurrentPhotoFile under
	 * FileUtils.getImageBasePath(). The result arrives as CAMERA_WITH_DATA and is then sent to the
	 * cropper.
	 */
	public void doTakePhoto() {
		try {
			// Launch camera to take photo
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			//判断sd卡是否存在
			if (PublishActivity.isHasSdcard()) { 
				Log.v(TAG,"HasSdcard()---------------");
				
				img_path = FileUtils.getImageBasePath();
				pictureName = getPhotoFileName();
				mCurrentPhotoFile = new File(img_path, pictureName);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mCurrentPhotoFile));
			} 
			// Without a mounted card no output file is set, but the camera is still started with
			// the same request code.
			startActivityForResult(intent, PublishActivity.CAMERA_WITH_DATA);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The picked and cropped bitmap comes back as PHOTO_PICKED_WITH_DATA and goes straight to
	 * finishPicture.
	 */
	public void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo
			final Intent intent = getPhotoPickIntent();

			startActivityForResult(intent, PublishActivity.PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText1,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Asks the picker to crop to a 525:300 aspect at 525x300 pixels and to return the bitmap in
	 * the result's data extra, which finishPicture reads.
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// 下面这句是切图
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 525);
		intent.putExtra("aspectY", 300);
		intent.putExtra("outputX", 525);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		
		return intent;
	}
	
	/**
	 * 判断sd卡是否存在
	 * 
	 * @return
	 */
	public static boolean isHasSdcard() {
		// Only MEDIA_MOUNTED counts, so a card mounted read-only returns false.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Names the file IMG plus a timestamp with one-second resolution, so two photos taken within
	 * the same second get the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.v(TAG,"onActivityResult resultCode =="+resultCode);
		
		// Only RESULT_OK results are handled. Codes 1 to 6 come from ShowPicActivity and reload
		// that slot from disk, and CAMERA_WITH_DATA sends the photo file to the cropper. The
		// cropper reports under PHOTO_PICKED_WITH_DATA, so gallery and camera pictures both end in
		// finishPicture.
		if (resultCode == RESULT_OK) {
			Log.v(TAG,"requestCode =="+requestCode);
			Log.v(TAG,"pictureName =="+pictureName);
			switch (requestCode) {
			case 1:
				setPicIV(picIV1);
				break;
			case 2:
				setPicIV(picIV2);
				break;
			case 3:
				setPicIV(picIV3);
				break;
			case 4:
				setPicIV(picIV4);
				break;
			case 5:
				setPicIV(picIV5);
				break;
			case 6:
				setPicIV(picIV6);
				break;
			case CAMERA_WITH_DATA:
				
				doCropPhoto(mCurrentPhotoFile);
				
				break;

			case PHOTO_PICKED_WITH_DATA:
				Log.v(TAG,"data.getData()="+data.getData());
				finishPicture(data);
				break;
			default:
				break;
			}

		}else if(resultCode == RESULT_CANCELED){
			// A cancelled child only sets this activity's own result to cancelled, and the slots
			// stay untouched.
			Log.v(TAG,"Activity.RESULT_CANCELED =="+resultCode);
			 Intent intent=new Intent(); 
			 setResult(RESULT_CANCELED, intent);
		}
	}
	
	/**
	 * Opens the file for reading. Returns null, after a toast, when the card is not mounted, and
	 * also returns null when the file is missing.
	 */
	public InputStream fileToInputStream(String filePath){ //获取保存的图片的InputStream
		
		Log.i(TAG, "fileToInputStream");
		
		FileInputStream fis = null;
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			
			try {
				fis = new FileInputStream(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else {
			Toast.makeText(this, "请确保SD卡可用", Toast.LENGTH_LONG).show();
		}
		
		return fis;
		
	}
	
	/**
	 * Decodes the processed file at picPath/picName into the given slot. If the file cannot be
	 * opened or decoded, the slot keeps its old picture.
	 */
	public void setPicIV(ImageView picIV){
		InputStream is = fileToInputStream(picPath+File.separator+picName);
		if(is!=null){
			Bitmap mBitmap = BitmapFactory.decodeStream(is);
			if(mBitmap!=null){
				picIV.setImageBitmap(mBitmap);
			}
		}
		
	}
	
	
	/**
	 * Starts the cropper on a URI the caller already has. Any exception, including a missing
	 * cropper, shows a toast.
	 */
	protected void doCropPhoto(Uri photoUri) {
		try {
			Intent intent = getCropImageIntent(photoUri);

			startActivityForResult(intent, PublishActivity.PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText,
					100).show();
		}
	}

	/**
	 * Wraps the camera file in a file URI and starts the cropper, whose bitmap comes back under
	 * PHOTO_PICKED_WITH_DATA.
	 */
	protected void doCropPhoto(File f) {
		try {
			// Launch gallery to crop the photo
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PublishActivity.PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText, 100)
					.show();
		}
	}
	
	/**
	 * Constructs an intent for image cropping. 调用图片剪辑程序 
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// The CROP action and its extras match getPhotoPickIntent, so camera and gallery pictures
		// end at the same 525x300 size.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 525);
		intent.putExtra("aspectY", 300);
		intent.putExtra("outputX", 525);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	
	
	/**
	 * 将进行剪裁后的照片显示到UI界面上
	 * 
	 * @param data
	 */
	private void finishPicture(Intent data) {
		
		// Reads the bitmap from the data extra, which the picker and the cropper return because of
		// return-data and which onResume fills itself. With isReChoosePic set, the bitmap replaces
		// picflag's slot and picCount does not move.
		Bitmap photo = data.getParcelableExtra("data");
		
		if(isReChoosePic){ //重选图片
			switch (picflag) {
			case 1:
				picIV1.setImageBitmap(photo);
				break;
			case 2:
				picIV2.setImageBitmap(photo);
				break;
			case 3:
				picIV3.setImageBitmap(photo);
				break;
			case 4:
				picIV4.setImageBitmap(photo);
				break;
			case 5:
				picIV5.setImageBitmap(photo);
				break;
			case 6:
				picIV6.setImageBitmap(photo);
				break;

			default:
				break;
			}
		}else { //选取新图片		
			// A new picture fills slot picCount, makes it visible and then advances the counter.
			// After three new pictures picCount is 4, so the next one goes to picIV4; a picCount
			// of 7 matches no case, and only the counter moves.
			switch (picCount) {
			case 1:
				picIV1.setImageBitmap(photo);
				picIV1.setVisibility(View.VISIBLE);
				break;
			case 2:
				picIV2.setImageBitmap(photo);
				picIV2.setVisibility(View.VISIBLE);
				break;
			case 3:
				picIV3.setImageBitmap(photo);
				picIV3.setVisibility(View.VISIBLE);
				break;
			case 4:
				picIV4.setImageBitmap(photo);
				picIV4.setVisibility(View.VISIBLE);
				break;
			case 5:
				picIV5.setImageBitmap(photo);
				picIV5.setVisibility(View.VISIBLE);
				break;
			case 6:
				picIV6.setImageBitmap(photo);
				picIV6.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			// picCount only grows here and goes back to 1 after a successful publish or on a new
			// screen. Clearing a slot does not lower it, so a cleared slot is refilled through a
			// long press.
			picCount++;
		}

		Log.v(TAG, "finishPicture ==" + photo);

		
	}

	/**
	 * Builds the multipart body on the background thread. Required parts are added as they stand
	 * and optional ones only when non-empty. Any exception is logged, and the entity built so far
	 * is returned, or null if constructing it failed.
	 */
	private MultipartEntity getRequestParams() {
		
		for (int i = 0; i < post_dataList.length; i++) {
			if(getResources().getString(R.string.txt_please_choose).equals(post_dataList[i])||getResources().getString(R.string.txt_please_input).equals(post_dataList[i])){
				post_dataList[i] = null;
			}
		}
		
		MultipartEntity reqEntity = null;
		Log.i(TAG, "reqEntity = null");
		try {
			reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			// owner_id is added only when a user id is stored in MainActivity's shared
			// preferences.
			String userId = MainActivity.mSharedPreferences.getString("user_id", "");
			if (userId!=null&&!userId.equals("")) {
				reqEntity.addPart("owner_id", new StringBody(userId, Charset.forName(HTTP.UTF_8)));
			}
			
			Log.i(TAG, "owner_id="+userId);
			// Each non-null snapshot is encoded as JPEG by ImageUtil and sent as picN with the
			// file name picN.jpg. Empty slots are left out, so part numbers follow slot numbers,
			// not a running count.
			if (picIV1Bitmap!=null) {
				byte[] buff = ImageUtil.Bitmap2Bytes4JPG(picIV1Bitmap);
				ByteArrayBody bab = new ByteArrayBody(buff, "pic1.jpg");
				reqEntity.addPart("pic1", bab);
				Log.i(TAG, "picIV1Bitmap!=null");
			}
			if (picIV2Bitmap!=null) {
				byte[] buff = ImageUtil.Bitmap2Bytes4JPG(picIV2Bitmap);
				ByteArrayBody bab = new ByteArrayBody(buff, "pic2.jpg");
				reqEntity.addPart("pic2", bab);
				Log.i(TAG, "picIV2Bitmap!=null");
			}
			if (picIV3Bitmap!=null) {
				byte[] buff = ImageUtil.Bitmap2Bytes4JPG(picIV3Bitmap);
				ByteArrayBody bab = new ByteArrayBody(buff, "pic3.jpg");
				reqEntity.addPart("pic3", bab);
				Log.i(TAG, "picIV3Bitmap!=null");
			}
			if (picIV4Bitmap!=null) {
				byte[] buff = ImageUtil.Bitmap2Bytes4JPG(picIV4Bitmap);
				ByteArrayBody bab = new ByteArrayBody(buff, "pic4.jpg");
				reqEntity.addPart("pic4", bab);
				Log.i(TAG, "picIV4Bitmap!=null");
			}
			if (picIV5Bitmap!=null) {
				byte[] buff = ImageUtil.Bitmap2Bytes4JPG(picIV5Bitmap);
				ByteArrayBody bab = new ByteArrayBody(buff, "pic5.jpg");
				reqEntity.addPart("pic5", bab);
				Log.i(TAG, "picIV5Bitmap!=null");
			}
			if (picIV6Bitmap!=null) {
				byte[] buff = ImageUtil.Bitmap2Bytes4JPG(picIV6Bitmap);
				ByteArrayBody bab = new ByteArrayBody(buff, "pic6.jpg");
				reqEntity.addPart("pic6", bab);
				Log.i(TAG, "picIV6sBitmap!=null");
			}
			
			// These ids passed the non-empty check in onClick before the task started.
			reqEntity.addPart("province_id", new StringBody(PublishActivity.provinceId, Charset.forName(HTTP.UTF_8)));
			Log.i(TAG, "province_id="+PublishActivity.provinceId);
			reqEntity.addPart("city_id", new StringBody(PublishActivity.cityId, Charset.forName(HTTP.UTF_8)));
			Log.i(TAG, "city_id="+PublishActivity.cityId);
			reqEntity.addPart("area_id", new StringBody(PublishActivity.areaId, Charset.forName(HTTP.UTF_8)));
			Log.i(TAG, "area_id="+PublishActivity.areaId);
			
			reqEntity.addPart("brand_id", new StringBody(PublishActivity.brandId, Charset.forName(HTTP.UTF_8)));
			Log.i(TAG, "brand_id="+PublishActivity.brandId);
			reqEntity.addPart("brand_series_id", new StringBody(PublishActivity.brandSeriesId, Charset.forName(HTTP.UTF_8)));
			Log.i(TAG, "brand_series_id="+PublishActivity.brandSeriesId);
			reqEntity.addPart("brand_config_id", new StringBody(PublishActivity.brandConfigId, Charset.forName(HTTP.UTF_8)));
			Log.i(TAG, "brand_config_id="+PublishActivity.brandConfigId);
			
			String price = post_dataList[7];
			if(price!=null&&!price.equals("")){
				// The price goes through Float, so "12" is sent as "12.0".
				reqEntity.addPart("price", new StringBody(""+Float.valueOf(price), Charset.forName(HTTP.UTF_8)));
			}
			Log.i(TAG, "price="+post_dataList[7]);
			reqEntity.addPart("lat", new StringBody(lat, Charset.forName(HTTP.UTF_8)));
			Log.i(TAG, "lat="+lat);
			reqEntity.addPart("lng", new StringBody(lng, Charset.forName(HTTP.UTF_8)));
			Log.i(TAG, "lng="+lng);
			
			String color = post_dataList[8];
			if(color!=null&&!color.equals("")){
				reqEntity.addPart("color", new StringBody(color, Charset.forName(HTTP.UTF_8)));
			}
			Log.i(TAG, "color="+post_dataList[8]);
			
			
			String lichen = post_dataList[5];
			if (lichen!=null&&!lichen.equals("")) {
				reqEntity.addPart("lichen", new StringBody(lichen, Charset.forName(HTTP.UTF_8)));
			}
			Log.i(TAG, "lichen="+post_dataList[5]);
			// Positions are read here by number, while the list listener writes through the
			// PublishActListItemConstance values, so the two must refer to the same rows.
			reqEntity.addPart("car_type", new StringBody(post_dataList[2], Charset.forName(HTTP.UTF_8)));
			Log.i(TAG, "car_type="+post_dataList[2]);
			reqEntity.addPart("gearshift_method", new StringBody(post_dataList[6], Charset.forName(HTTP.UTF_8)));
			Log.i(TAG, "gearshift_method="+post_dataList[6]);
			String use = post_dataList[9];
			if(use!=null&&!use.equals("")){
				reqEntity.addPart("car_use_properties", new StringBody(use, Charset.forName(HTTP.UTF_8)));
			}
			Log.i(TAG, "car_use_properties="+post_dataList[9]);
			String emission = post_dataList[10];
			if(emission!=null&&!emission.equals("")){
				reqEntity.addPart("emission_standard", new StringBody(emission, Charset.forName(HTTP.UTF_8)));
			}
			Log.i(TAG, "emission_standard="+post_dataList[10]);
			String registerDate = post_dataList[3];
			reqEntity.addPart("shangpai_date", new StringBody(registerDate, Charset.forName(HTTP.UTF_8)));
			Log.i(TAG, "shangpai_date="+post_dataList[3]);
			String insuranceValidDate = post_dataList[11];
			if(insuranceValidDate!=null&&!insuranceValidDate.equals("")){
				reqEntity.addPart("baoxian_date", new StringBody(insuranceValidDate, Charset.forName(HTTP.UTF_8)));
			}
			Log.i(TAG, "baoxian_date="+post_dataList[11]);
			String yearInspectDate = post_dataList[12];
			if(yearInspectDate!=null&&!yearInspectDate.equals("")){
				reqEntity.addPart("nianjian_date", new StringBody(yearInspectDate, Charset.forName(HTTP.UTF_8)));
			}
			Log.i(TAG, "nianjian_date="+post_dataList[12]);
			reqEntity.addPart("first_hand", new StringBody(post_dataList[4], Charset.forName(HTTP.UTF_8)));
			Log.i(TAG, "first_hand="+post_dataList[4]);
			String move = post_dataList[13];
			if(move!=null&&!move.equals("")){
				reqEntity.addPart("waiqian", new StringBody(move, Charset.forName(HTTP.UTF_8)));
			}
			Log.i(TAG, "waiqian="+post_dataList[13]);
			
			String desc = vehicleDesET.getText().toString();
			if(desc!=null&&!desc.equals("")){
				reqEntity.addPart("desc", new StringBody(desc, Charset.forName(HTTP.UTF_8)));
			}
			Log.i(TAG, "desc="+desc);
			
			
			reqEntity.addPart("owner_name", new StringBody(post_dataList[14], Charset.forName(HTTP.UTF_8)));
			Log.i(TAG, "owner_name="+post_dataList[14]);
			reqEntity.addPart("owner_mobile", new StringBody(post_dataList[15], Charset.forName(HTTP.UTF_8)));
			Log.i(TAG, "owner_mobile="+post_dataList[15]);
			String ownerAddress = post_dataList[16];
			if(ownerAddress!=null&&!ownerAddress.equals("")){
				reqEntity.addPart("owner_address", new StringBody(ownerAddress, Charset.forName(HTTP.UTF_8)));
			}
			Log.i(TAG, "owner_address="+post_dataList[16]);
			String output_volume = post_dataList[17];
			Log.i(TAG, "output_volume="+output_volume);
			reqEntity.addPart("output_volume", new StringBody(output_volume, Charset.forName(HTTP.UTF_8)));
			
		} catch (Exception e) {
			Log.i(TAG, "e.getmessage="+e.getMessage());

		}
		
		return reqEntity;
	}
	
	
	/**
	 * Records the pressed slot in picflag and marks the next picture as a replacement before
	 * opening the slot menu. Returning true consumes the press, so no click follows it.
	 */
	@Override
	public boolean onLongClick(View v) {
		
		isReChoosePic = true;
		
		switch (v.getId()) {
		case R.id.picIV1:
			picflag = 1;
			break;
		case R.id.picIV2:
			picflag = 2;
			break;
		case R.id.picIV3:
			picflag = 3;
			break;
		case R.id.picIV4:
			picflag = 4;
			break;
		case R.id.picIV5:
			picflag = 5;
			break;
		case R.id.picIV6:
			picflag = 6;
			break;

		default:
			break;
		}
		
		showChooseDialog();
		
		
		return true;
	}
	
	/**
	 * Posts the body to the URL in the publish_vehicle_url resource through HttpHelper.postImage
	 * off the main thread and returns the raw reply text.
	 */
	class PublishThread extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			
			MultipartEntity reqEntity = getRequestParams();
			String data = mHttpHelper.postImage(PublishActivity.this.getResources().getString(R.string.publish_vehicle_url), reqEntity);
			
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Closes the progress dialog made in onClick, then reports the outcome in a single
			// alert.
			mDialogUtil.dismissDialog();
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(PublishActivity.this);
			mBuilder.setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			mBuilder.setTitle("温馨提示");
			// A null or empty reply is shown as a network failure. Otherwise the is_success flag
			// decides, and a JSON parse error also counts as failure.
			if(result!=null&&!result.equals("")){
				try {
					JSONObject jobj = new JSONObject(result);
					if(jobj.getBoolean("is_success")){
						String user_type = MainActivity.mSharedPreferences.getString("user_type", "");
						if (user_type!=null&&!"".equals(user_type)) {
							// A stored user_type of "6" gets its own success message, while any
							// other type, or none, gets the shared one.
							if("6".equals(user_type)){
								mBuilder.setMessage(new StringBuilder(PublishActivity.this.getResources().getString(R.string.txt_publish_success)).append("，该车源已分配到您的帐下！").toString());
							}else{
								mBuilder.setMessage(new StringBuilder(PublishActivity.this.getResources().getString(R.string.txt_publish_success)).append("，就近的经纪人会尽快处理您的请求，请耐心等待!").toString());
							}
						}else{
							mBuilder.setMessage(new StringBuilder(PublishActivity.this.getResources().getString(R.string.txt_publish_success)).append("，就近的经纪人会尽快处理您的请求，请耐心等待!").toString());
						}
						//清空picflag picCount
						for (final ImageView iv : picIVList) {
							// On success all six slots are emptied and hidden and both counters go
							// back to 1, so the next listing starts with an empty photo row. The
							// row values in dataList and post_dataList are left as they are.
							clearPicIV(iv);
							iv.setVisibility(View.GONE);
						}
						picflag = 1;
						picCount = 1;
					}else{
						mBuilder.setMessage(PublishActivity.this.getResources().getString(R.string.txt_publish_fail));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mBuilder.setMessage(PublishActivity.this.getResources().getString(R.string.txt_publish_fail));
				}
			}else{
				mBuilder.setMessage("网络异常  "+PublishActivity.this.getResources().getString(R.string.txt_publish_fail));
			}
			
			mBuilder.create().show();
		}
		
	}

}
