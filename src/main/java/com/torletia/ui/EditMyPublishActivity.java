/*
 * Lets the user edit a published vehicle listing. A list of fields, up to six photo slots and a
 * description are gathered and posted as one multipart request. Each field is held twice in static
 * arrays: dataList has the text shown in the list and post_dataList has the value submitted.
 * Location and brand ids sit in static fields that their list rows clear before opening a picker.
 * onCreate must run initialization, then findViews, then bindEvent, because findViews writes the
 * edited item's values into arrays that initialization loads. Photos arrive through
 * onActivityResult or the shared picList and land in a slot through finishPicture, and the publish
 * click validates the fields and starts EditMyPublishAsync.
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
import android.graphics.Bitmap;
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
import com.zaldalix.modle.MyPublishItemParcelable;
import com.zaldalix.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.service.LocationService;
import com.torletia.tools.FileUtils;
import com.torletia.tools.HttpHelper;
import com.torletia.tools.ImageUtil;
import com.torletia.tools.MyImageLoader;
import com.torletia.tools.SetHeightTool;
import com.torletia.tools.SharedPreTool;

import java.io.File;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class EditMyPublishActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener
{
	private TextView title;
	private Button btn_navigate_right;
	private Button btn_navigate_left;
	
	private ImageView getPicIV;
	private ImageButton add_more_info_btn;
	private Button publish_btn;
	private ImageView picIV1;
	private ImageView picIV2;
	private ImageView picIV3;
	private ImageView picIV4;
	private ImageView picIV5;
	private ImageView picIV6;
	/**
	 * Bitmaps read back from the six slot views at the start of every onClick. getRequestParams
	 * uploads each one that is non-null, and onDestroy recycles those not yet recycled.
	 */
	private Bitmap picIV1Bitmap;
	private Bitmap picIV2Bitmap;
	private Bitmap picIV3Bitmap;
	private Bitmap picIV4Bitmap;
	private Bitmap picIV5Bitmap;
	private Bitmap picIV6Bitmap;
	
	private EditText vehicleDesET;
	
	public static final String TAG = "EditMyPublishActivity";
	/**
	 * Indexed by the PublishActListItemConstance positions. initialization loads it from resources
	 * before findViews writes the edited item's mileage and price into it.
	 */
	public static String[] dataList;	//发布信息listview上用的内容
	/**
	 * Holds the value each row submits. Choice rows can store an index here while dataList shows
	 * the chosen text, so entry i may differ from dataList[i]. Entries equal to the choose or
	 * input hint strings are set to null before validation and before the request is built.
	 */
	public static String[] post_dataList;//发布信息时带到service上的内容
	public static String[] more_dataList;// 更多发布信息选项
	public static PublishListAdapter mPublishListAdapter;

	private String img_path;
	private String pictureName;

	/**
	 * Request codes for startActivityForResult. A crop started after the camera returns under
	 * PHOTO_PICKED_WITH_DATA too, so both sources end in finishPicture.
	 */
	public static final int CAMERA_WITH_DATA = 12;
	public static final int PHOTO_PICKED_WITH_DATA = 13;

	/**
	 * True after a long press on a slot, so that finishPicture replaces slot picflag instead of
	 * filling slot picCount. The add-picture click and onResume set it back to false.
	 */
	private boolean isReChoosePic;
	/**
	 * Set by onLongClick to the pressed slot, 1 to 6. The clear-or-replace dialog and
	 * finishPicture read it. It is static, so initialization resets it for each new screen.
	 */
	private static int picflag = 1;// 1为取第一张图片，2为................
	/**
	 * Number of the slot that the next new picture fills. initialization() sets it back to 1 for
	 * each new screen, and findViews() advances it when the edited item already has an image in
	 * slot 1.
	 */
	private static int picCount = 1;

	private ListView mCornerListView;
	private LinearLayout picLL;
	/**
	 * Six-entry buffer handed to UploadPublishImgaeActivity through its callerPicList field.
	 * onResume moves each non-null entry into the next free slot and then clears that entry.
	 */
	public static Bitmap[] picList;
	private LinearLayout.LayoutParams picIVParams;

	// 解析省市区
	public static String provinceId;
	/**
	 * Static, and cleared when the city row is chosen. The publish click stops while any of the
	 * three is null or empty, and getRequestParams sends them as province_id, city_id and area_id.
	 */
	public static String cityId;
	public static String areaId;
	//品牌车系
	public static BrandInfo mBrandInfo;
	public static BrandTypeInfo mBrandTypeInfo;
	/**
	 * Cleared when the brand row is chosen. Publishing needs all three to be non-empty, and they
	 * are sent as brand_id, brand_series_id and brand_config_id.
	 */
	public static String brandId;
	public static String brandSeriesId;
	public static String brandConfigId;
	// 经纬度
	private String lng;
	/**
	 * Set in onResume from LocationContance, or from saved location info when that gives zero, and
	 * sent as the lat and lng parts.
	 */
	private String lat;

	private boolean isIntentCamera;
	/**
	 * Target file for the camera, set only when external storage is mounted. onActivityResult
	 * passes it to the crop step.
	 */
	private static File mCurrentPhotoFile;
	private DialogUtil mDialogUtil;
	private Calendar mCalendar;
	private HttpHelper mHttpHelper;
	/**
	 * Replaced by an empty buffer when the city row is chosen, and its text, empty at that point,
	 * is shown in that row.
	 */
	public static StringBuffer locationSB = new StringBuffer();

	public static StringBuffer brandSB = new StringBuffer();
	
	/**
	 * Id of the listing being edited, taken from the parcelable extra. It stays 0 when no item is
	 * passed and is always sent as the car_id part.
	 */
	private long car_id;
	
	/**
	 * The order matters. initialization loads the field arrays and resets picCount, findViews then
	 * writes into those arrays and may advance picCount, and bindEvent needs the views that
	 * findViews found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish_layout_new);
		
		initialization();
		findViews();
		bindEvent();
	}

	/**
	 * Recycles the six bitmaps last read in onClick, skipping null ones and any already recycled.
	 * If no click happened, all six fields are still null and nothing is done.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		if (picIV1Bitmap != null && !picIV1Bitmap.isRecycled())
		{
			picIV1Bitmap.recycle();
			picIV1Bitmap = null;
			Log.i(TAG, "picIV1Bitmap=null");
		}
		if (picIV2Bitmap != null && !picIV2Bitmap.isRecycled())
		{
			picIV2Bitmap.recycle();
			picIV2Bitmap = null;
			Log.i(TAG, "picIV2Bitmap=null");
		}
		if (picIV3Bitmap != null && !picIV3Bitmap.isRecycled())
		{
			picIV3Bitmap.recycle();
			picIV3Bitmap = null;
			Log.i(TAG, "picIV3Bitmap=null");
		}
		if (picIV4Bitmap != null && !picIV4Bitmap.isRecycled())
		{
			picIV4Bitmap.recycle();
			picIV4Bitmap = null;
			Log.i(TAG, "picIV4Bitmap=null");
		}
		if (picIV5Bitmap != null && !picIV5Bitmap.isRecycled())
		{
			picIV5Bitmap.recycle();
			picIV5Bitmap = null;
			Log.i(TAG, "picIV5Bitmap=null");
		}
		if (picIV6Bitmap != null && !picIV6Bitmap.isRecycled())
		{
			picIV6Bitmap.recycle();
			picIV6Bitmap = null;
			Log.i(TAG, "picIV6Bitmap=null");
		}
	}

	@Override
	public void findViews()
	{
		super.findViews();

		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("修改");
		
		btn_navigate_left = (Button)findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		// The back button is made visible only when the from extra equals carinfoMag. Otherwise
		// its visibility is whatever the layout gives it.
		if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("carinfoMag"))
		{
			btn_navigate_left.setVisibility(View.VISIBLE);
		}
		
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText("卖车流程");
		btn_navigate_right.setVisibility(View.GONE);
		
		
		mCornerListView = (ListView) findViewById(R.id.publish_cornerlistview);
		mPublishListAdapter = new PublishListAdapter(this);
		mPublishListAdapter.setData(dataList);
		mCornerListView.setAdapter(mPublishListAdapter);

		SetHeightTool.setListViewHeight(mCornerListView);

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
		
		// When an item is passed, its mileage and price go into both arrays, so they are shown and
		// are submitted unchanged unless edited. For example, mileage 80000 becomes "80000" and
		// price 12.5f becomes "12.5".
		MyPublishItemParcelable mItem = getIntent().getParcelableExtra("MyPublishItemParcelable");
		if(mItem != null){
			int lichen = mItem.getLichen();
			String image_url = mItem.getImage_url();
			car_id = mItem.getId();
			float price = mItem.getPrice();
			
			Log.i(TAG, "lichen="+lichen);
			Log.i(TAG, "image_url="+image_url);
			Log.i(TAG, "car_id="+car_id);
			Log.i(TAG, "price="+price);
			
			post_dataList[PublishActListItemConstance.TOTAL_MILEAGE] = ""+lichen;
			dataList[PublishActListItemConstance.TOTAL_MILEAGE] = ""+lichen;
			
			post_dataList[PublishActListItemConstance.PRICE] = ""+price;
			dataList[PublishActListItemConstance.PRICE] = ""+price;
			mPublishListAdapter.setData(dataList);
			mPublishListAdapter.notifyDataSetChanged();
			
			// An existing server image is loaded into slot 1 and picCount moves to 2, so the next
			// new photo fills slot 2 rather than overwriting it.
			if(image_url!=null && !image_url.equals("")){
				new MyImageLoader(this, R.drawable.cache_img, true).displayImage(getResources().getString(R.string.serviceLink)+"/"+image_url, picIV1);
				picIV1.setVisibility(View.VISIBLE);
				picCount++;
			}
		}
	}

	/**
	 * Gives the bitmap a slot shows, or null when it shows none. The cast needs the view's
	 * drawable to be a BitmapDrawable or null.
	 */
	public Bitmap drawableToBitmap(ImageView picIV)
	{
		Drawable mDrawable = picIV.getDrawable();
		BitmapDrawable mBitmapDrawable = (BitmapDrawable) mDrawable;
		return mBitmapDrawable == null ? null : mBitmapDrawable.getBitmap();
	}

	@Override
	public void onClick(View v)
	{
		// Every click takes this snapshot before the switch, so the publish check and
		// getRequestParams see the slots as they are at the moment of the click.
		picIV1Bitmap = drawableToBitmap(picIV1);
		picIV2Bitmap = drawableToBitmap(picIV2);
		picIV3Bitmap = drawableToBitmap(picIV3);
		picIV4Bitmap = drawableToBitmap(picIV4);
		picIV5Bitmap = drawableToBitmap(picIV5);
		picIV6Bitmap = drawableToBitmap(picIV6);

		switch (v.getId())
		{
		case R.id.btn_navigate_left:
			finish();
			break;
		case R.id.getPicIV:
			isReChoosePic = false;
			// picCount passes 6 once six slots have been filled as new pictures. For example, an
			// edited item with a server image starts at 2 and reaches 7 after five additions, and
			// further photos can then only replace a slot through a long press.
			if (picCount > 6)
			{
				Toast.makeText(this, "已有6张照片，您可以长按无图片的框更新图片", 3000).show();
				break;
			}
			showChooseDialog(this.getResources().getStringArray(R.array.get_image), "请选择");
			break;
		case R.id.add_more_info_btn:
			// Hands picList over through a static field. onResume drains whatever the other screen
			// put into it.
			UploadPublishImgaeActivity.callerPicList = picList;
			startActivity(new Intent(this,UploadPublishImgaeActivity.class));
			break;
		case R.id.publish_btn:
			
			// At least one slot must hold a bitmap. Slots emptied through clearPicIV count as
			// empty.
			if (picIV1Bitmap == null && picIV2Bitmap == null
					&& picIV3Bitmap == null && picIV4Bitmap == null
					&& picIV5Bitmap == null && 
					picIV6Bitmap == null)
			{
				Toast.makeText(this, "至少上传一张照片", Toast.LENGTH_SHORT).show();
				break;
			}
			if (picIV1Bitmap != null)
			{
				Log.i(TAG, "b1!=null");
			}
			if (picIV2Bitmap != null)
			{
				Log.i(TAG, "b2!=null");
			}
			if (picIV3Bitmap != null)
			{
				Log.i(TAG, "b3!=null");
			}
			if (picIV4Bitmap != null)
			{
				Log.i(TAG, "b4!=null");
			}
			if (picIV5Bitmap != null)
			{
				Log.i(TAG, "b5!=null");
			}
			if (picIV6Bitmap != null)
			{
				Log.i(TAG, "b6!=null");
			}

			// Location, then brand, then the required fields are checked in that order, and the
			// first failure shows its toast and ends the click.
			if (provinceId == null
					|| provinceId.equals("")
					|| cityId == null || cityId.equals("")
					|| areaId == null || areaId.equals(""))
			{
				Toast.makeText(this, "请选择车辆所在地", Toast.LENGTH_SHORT).show();
				return;
			}

			if (brandId == null || brandId.equals("")
					|| brandSeriesId == null || brandSeriesId.equals("")
					|| brandConfigId == null || brandConfigId.equals(""))
			{
				Toast.makeText(this, "请选择品牌车系", Toast.LENGTH_SHORT).show();
				return;
			}

			// Fields still holding the choose or input hint from the resource array become null,
			// so the required check below treats them as empty.
			for(int i=0;i<post_dataList.length;i++){
				if(getResources().getString(R.string.txt_please_choose).equals(post_dataList[i]) 
						|| getResources().getString(R.string.txt_please_input).equals(post_dataList[i])){
					post_dataList[i] = null;
				}
			}
			
			// Indices 2, 3, 4, 6, 14, 15 and 17 are required. getRequestParams sends car_type,
			// shangpai_date, first_hand, gearshift_method, owner_name, owner_mobile and
			// output_volume from them with no empty check of its own.
			if(	post_dataList[2] == null || post_dataList[2].equals("")
					|| post_dataList[3] == null || post_dataList[3].equals("")
					|| post_dataList[4] == null || post_dataList[4].equals("")
					|| post_dataList[6] == null || post_dataList[6].equals("")
					|| post_dataList[14] == null || post_dataList[14].equals("")
					|| post_dataList[15] == null || post_dataList[15].equals("")
					|| post_dataList[17] == null || post_dataList[17].equals("")
					){
				Toast.makeText(this, "缺少必填项", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String price = post_dataList[7];
			if(price!=null&&!price.equals(""))
			{
				// A lone decimal point, which the key listener lets through, is no price.
				if(".".equals(price))
				{
					Toast.makeText(this, "车辆价格有误，请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
				Float mPrice = Float.valueOf(price);
				// The price is compared as a float, so "400" passes and "400.01" is rejected.
				if(mPrice>400.00f)
				{
					Toast.makeText(this, "车辆价格偏大，请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
				try
				{
					// The progress dialog is made after execute, which is still safe.
					// onPostExecute, which dismisses mDialogUtil, runs on the UI thread only after
					// this click handler has returned.
					new EditMyPublishAsync().execute();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mDialogUtil = new DialogUtil(this, DialogUtil.PROGRESS_DIALOG, null,
						getResources().getString(R.string.txt_publish_loading));
				mDialogUtil.showDialog();
			}
			else
			{
				// An empty price is allowed. The upload still runs, and getRequestParams leaves
				// out the price part.
				try
				{
					new EditMyPublishAsync().execute();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mDialogUtil = new DialogUtil(this, DialogUtil.PROGRESS_DIALOG, null,
						getResources().getString(R.string.txt_publish_loading));
				mDialogUtil.showDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initialization()
	{
		super.initialization();
		
		// The receiver is registered before LocationService starts, so the first location
		// broadcast is caught. The receiver unregisters itself on that broadcast, so onStop's
		// unregister is wrapped in a try, because unregistering a receiver that is not registered
		// throws.
		locationIntentFilter = new IntentFilter("com.longmap.LOCATION_SERVICE");
		registerReceiver(locationReceiver, locationIntentFilter);
		startService(new Intent(this, LocationService.class));

		mCalendar = Calendar.getInstance();

		// Fresh arrays are loaded from resources on each creation, so values from an earlier
		// screen do not carry over through these static fields.
		dataList = getResources().getStringArray(R.array.publish_act_lv_item_hint_str_array);
		post_dataList = getResources().getStringArray(R.array.publish_list_item_choose_array);

		more_dataList = getResources().getStringArray(R.array.more_publish_list_item_choose_array);
		// picList gets six empty entries, one per slot.
		picList = new Bitmap[6];
		picflag = 1;
		picCount = 1;

		mHttpHelper = new HttpHelper();
		picIVParams = new LinearLayout.LayoutParams(90, 90);
		picIVParams.setMargins(5, 0, 0, 0);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void  onResume()
	{
		super.onResume();
		
		MobclickAgent.onResume(this);
		// LocationContance holds coordinates scaled by 1E6. For example, 39900000 becomes "39.9",
		// and a zero coordinate gives "0.0", which makes the code fall back to the saved value.
		lat = new Double(LocationContance.latitude/1E6).toString();
		lng = new Double(LocationContance.longitude/1E6).toString();
		Log.i(TAG, "LocationContance.latitude="+LocationContance.latitude);
		Log.i(TAG, "LocationContance.longitude="+LocationContance.longitude);
		if(lat == null || "".equals(lat) || lat.equals("0.0") || lat.equals("0")){
        	lat = SharedPreTool.getLocationInfo(this, "lat");
        }
        if(lng == null || "".equals(lng) || lng.equals("0.0") || lng.equals("0")){
        	lng = SharedPreTool.getLocationInfo(this, "lng");
        }
        Log.i(TAG, "lat="+lat);
        Log.i(TAG, "lng="+lng);
		// The photos confirmed in UploadPublishImgaeActivity join the slots as new pictures.
		for (int i = 0; i < picList.length && picCount <= 6; i++) {
			if (picList[i] != null) {
				isReChoosePic = false;
				finishPicture(new Intent().putExtra("data", picList[i]));
				picList[i] = null;
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		try
		{
			unregisterReceiver(locationReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	public void bindEvent()
	{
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

		// Each row position picks how that field is edited: a picker screen for city and brand, a
		// choice dialog, a date picker, or a text input.
		mCornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String childItem[];
				String title;
				String[] item = getResources().getStringArray(R.array.publish_act_lv_item_str_array);
				switch (position)
				{
				// The old ids and row text are cleared before the picker opens. If the user backs
				// out of the picker, publishing stops at the missing-location check.
				case PublishActListItemConstance.VEHICLE_CITY:
					provinceId = null;
					cityId = null;
					areaId = null;
					
					locationSB = new StringBuffer();
					dataList[PublishActListItemConstance.VEHICLE_CITY] = locationSB.toString();
					mPublishListAdapter.notifyDataSetChanged();
					Intent locationActivityIntent = new Intent(EditMyPublishActivity.this, LocationActivity.class);
					locationActivityIntent.putExtra("actTag", "EditMyPublishActivity");
					startActivity(locationActivityIntent);
					break;
				// Clears the brand ids and row text in the same way, so publishing needs a fresh
				// brand choice.
				case PublishActListItemConstance.VEHICLE_BRAND:
					brandId = null;
					brandSeriesId = null;
					brandConfigId = null;
					
					brandSB = new StringBuffer();
					dataList[PublishActListItemConstance.VEHICLE_BRAND] = brandSB.toString();
					mPublishListAdapter.notifyDataSetChanged();
					Intent brandActivityIntent = new Intent(EditMyPublishActivity.this, BrandActivity.class);
					brandActivityIntent.putExtra("actTag", "EditMyPublishActivity");
					startActivity(brandActivityIntent);
					break;
				case PublishActListItemConstance.VEHICLE_TYPE:
					// 车辆类型
					title = item[PublishActListItemConstance.VEHICLE_TYPE];
					childItem = getResources().getStringArray(R.array.publish_act_vehicle_type_str_array);
					showChooseDialog(childItem, title, PublishActListItemConstance.VEHICLE_TYPE);
					break;
				case PublishActListItemConstance.REGISTER_DATE:
					showDatePickerDialog(PublishActListItemConstance.REGISTER_DATE);
					break;
				case PublishActListItemConstance.NEW_VEHICLE:
					// 是否一手车
					title = item[PublishActListItemConstance.NEW_VEHICLE];
					childItem = getResources().getStringArray(R.array.publish_act_new_vehicle_str_array);
					showChooseDialog(childItem, title, PublishActListItemConstance.NEW_VEHICLE);
					break;
				// Mileage, price, phone and output volume use the numeric key listener. Contact
				// and address take free text.
				case PublishActListItemConstance.TOTAL_MILEAGE:
					// 里程输入
					showInputDialog(PublishActListItemConstance.TOTAL_MILEAGE, true);
					break;
				case PublishActListItemConstance.GEARBOX:
					// 变速箱
					title = item[PublishActListItemConstance.GEARBOX];
					childItem = getResources().getStringArray(R.array.publish_act_vehicle_gearbox_str_array);
					showChooseDialog(childItem, title, PublishActListItemConstance.GEARBOX);
					break;
				case PublishActListItemConstance.PRICE:
					// 价格输入
					showInputDialog(PublishActListItemConstance.PRICE, true);
					break;
				case PublishActListItemConstance.COLOR:
					title = item[PublishActListItemConstance.COLOR];
					childItem = getResources().getStringArray(R.array.car_color);
					showChooseDialog(childItem, title, PublishActListItemConstance.COLOR);
					break;
				case PublishActListItemConstance.USE:
					// 用车性质
					title = item[PublishActListItemConstance.USE];
					childItem = getResources().getStringArray(R.array.publish_act_vehicle_use_str_array);
					showChooseDialog(childItem, title, PublishActListItemConstance.USE);
					break;
				case PublishActListItemConstance.EMISSION:
					// 符合排放
					title = item[PublishActListItemConstance.EMISSION];
					childItem = getResources().getStringArray(R.array.publish_act_vehicle_emission_str_array);
					showChooseDialog(childItem, title, PublishActListItemConstance.EMISSION);
					break;
				case PublishActListItemConstance.INSURANCE_VALID_DATE:
					// 保险有效期
					showDatePickerDialog(PublishActListItemConstance.INSURANCE_VALID_DATE);
					break;
				case PublishActListItemConstance.YEAR_INSPECT_DATE:
					// 年检有效期
					showDatePickerDialog(PublishActListItemConstance.YEAR_INSPECT_DATE);
					break;
				case PublishActListItemConstance.MOVE:
					// 外迁
					title = item[PublishActListItemConstance.MOVE];
					childItem = getResources().getStringArray(R.array.publish_act_vehicle_move_str_array);
					showChooseDialog(childItem, title, PublishActListItemConstance.MOVE);
					break;
				case PublishActListItemConstance.CONTACTOR:
					// 车主姓名
					showInputDialog(PublishActListItemConstance.CONTACTOR, false);
					break;
				case PublishActListItemConstance.PHONE:
					// 电话号码
					showInputDialog(PublishActListItemConstance.PHONE, true);
					break;
				case PublishActListItemConstance.ADDRES:
					// 车主地址
					showInputDialog(PublishActListItemConstance.ADDRES, false);
					break;
				case PublishActListItemConstance.OUTPUT_VOLUME:
					showInputDialog(PublishActListItemConstance.OUTPUT_VOLUME, true);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 输入信息对话框
	 * 
	 * @param position
	 *            选择项位置
	 * @param isInputNumber
	 *            是否输入数字
	 */
	public void showInputDialog(final int position, final boolean isInputNumber)
	{
		// DigitsKeyListener(false, true) accepts unsigned digits with a decimal point, so mileage
		// and price can be fractional. A lone "." can still be typed, and the publish click
		// rejects it for price.
		final EditText mEditText = new EditText(this);
		if (isInputNumber)
		{
			mEditText.setKeyListener(new DigitsKeyListener(false, true));
		}
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.txt_please_input))
				.setView(mEditText)
				.setPositiveButton(getResources().getString(R.string.txt_define),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The same text goes into both arrays. Confirming an empty box
								// stores "", which the required check treats as missing.
								post_dataList[position] = dataList[position] = mEditText.getText().toString();
								mPublishListAdapter.notifyDataSetChanged();
							}
						}).setNegativeButton(getResources().getString(R.string.txt_cancel), null).show();
	}

	/**
	 * Dialog for a long-pressed slot. Item 0 clears slot picflag. Item 1 opens the
	 * gallery-or-camera chooser, and because isReChoosePic is still true, the new photo replaces
	 * slot picflag.
	 */
	public void showChooseDialog()
	{
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(EditMyPublishActivity.this);
		mBuilder.setTitle("请选择");
		mBuilder.setItems(new String[] { "清除图片", "重新选择图片" }, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
				// Clearing leaves picCount unchanged, so the add button does not refill a cleared
				// slot and only a long press can put a photo back there.
				case 0:
					switch (picflag)
					{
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
				case 1:
					showChooseDialog(getResources().getStringArray(R.array.get_image), "请选择");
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
	 * Empties a slot view, so drawableToBitmap then returns null and the slot is left out of the
	 * upload and out of the at-least-one-photo check.
	 */
	public void clearPicIV(ImageView picIV)
	{
		Log.i(TAG, "clearPicIV");
		if (picIV != null)
		{
			Log.i(TAG, "picIV != null");
			BitmapDrawable bd = (BitmapDrawable) picIV.getDrawable();
			if (bd != null)
			{
				Log.i(TAG, "bd != null");
				Bitmap b = bd.getBitmap();
				if (b != null && !b.isRecycled())
				{
					Log.i(TAG, "b != null && !b.isRecycled()");
					b.isRecycled();
					b = null;
					System.gc();
				}
				if (b == null)
				{
					Log.i(TAG, "b==null");
				}
				else
				{
					Log.i(TAG, "b!=null");
				}
				picIV.setImageBitmap(null);
			}
		}
	}

	/**
	 * 显示选择内容对话框
	 * <p>
	 * 默认选择内容为上传图片，拍照
	 * 
	 * @param childItem
	 *            选择内容
	 * @param title
	 *            对话框标题
	 */
	public void showChooseDialog(String[] childItem, String title)
	{
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(EditMyPublishActivity.this);
		mBuilder.setTitle(title);
		mBuilder.setItems(childItem, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
				case 0:
					isIntentCamera = false;
					doPickPhotoFromGallery();// 从相册中去获取
					break;
				case 1:
					isIntentCamera = true;
					doTakePhoto();// 用户点击了从照相机获取
					break;
				}
			}
		});
		mBuilder.create();
		mBuilder.show();
	}

	/**
	 * 显示选择内容对话框
	 * <p>
	 * 自定义选择内容
	 * 
	 * @param childItem
	 *            选择内容
	 * @param title
	 *            对话框标题
	 * @param position
	 *            对话框所在数据列表中正准备保存数据的位置
	 */
	public void showChooseDialog(final String[] childItem, String title, final int position)
	{
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(EditMyPublishActivity.this);
		mBuilder.setTitle(title);
		mBuilder.setItems(childItem, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, final int which)
			{
				// 显示选中项字符
				dataList[position] = childItem[which];
				mPublishListAdapter.notifyDataSetChanged();
				// 尝试提交给服务器的数据
				try
				{
					// Vehicle type, new vehicle, gearbox, emission and move submit the zero-based
					// choice index. Use submits the index plus one, so its third item gives "3".
					// Other rows, such as color, submit the chosen text.
					if (position == PublishActListItemConstance.VEHICLE_TYPE || position == PublishActListItemConstance.NEW_VEHICLE
							|| position == PublishActListItemConstance.GEARBOX || position == PublishActListItemConstance.EMISSION
							|| position == PublishActListItemConstance.MOVE)
					{
						post_dataList[position] = new Integer(which).toString();
					}
					else if (position == PublishActListItemConstance.USE)
					{
						post_dataList[position] = new Integer(which + 1).toString();
					}
					else
					{
						post_dataList[position] = childItem[which];
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		mBuilder.create();
		mBuilder.show();
	}

	/**
	 * 选择日期
	 * 
	 * @param position
	 */
	public void showDatePickerDialog(final int position)
	{
		// The picker opens on the date held by mCalendar, which is taken once in initialization.
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				// ++monthOfYear turns the picker's zero-based month into 1 to 12 before padding.
				// For example, month 2 and day 5 give "-03-05" after the year, and month 11 and
				// day 25 give "-12-25".
				String monthStr = "-" + (++monthOfYear);
				String dayStr = "-" + dayOfMonth;
				if (monthOfYear < 10)
				{
					monthStr = "-0" + monthOfYear;
				}
				if (dayOfMonth < 10)
				{
					dayStr = "-0" + dayOfMonth;
				}
				post_dataList[position] = dataList[position] = new StringBuilder().append(year).append(monthStr).append(dayStr).toString();
				mPublishListAdapter.notifyDataSetChanged();
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	public void doTakePhoto()
	{
		try
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断是否有存储卡
			if (isHasSdcard())
			{
				Log.v(TAG, "HasSdcard()---------------");
				img_path = FileUtils.getImageBasePath();
				pictureName = getPhotoFileName();
				mCurrentPhotoFile = new File(img_path, pictureName);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			}
			// When no app handles the capture intent, a toast is shown instead.
			startActivityForResult(intent, CAMERA_WITH_DATA);
		}
		catch (ActivityNotFoundException anfe)
		{
			Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_SHORT).show();
		}
	}

	public void doPickPhotoFromGallery()
	{
		try
		{
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		}
		catch (ActivityNotFoundException anfe)
		{
			Toast.makeText(this, R.string.photoPickerNotFoundText1, Toast.LENGTH_SHORT).show();
		}
	}

	// 裁剪
	public static Intent getPhotoPickIntent()
	{
		// Asks the picker to crop to a 525:300 aspect, output 525 by 300 pixels and return the
		// bitmap inline under "data", which finishPicture reads.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");// 可裁剪
		intent.putExtra("aspectX", 525);
		intent.putExtra("aspectY", 300);
		intent.putExtra("outputX", 525);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		return intent;
	}

	public static boolean isHasSdcard()
	{
		// Only the mounted state counts. A read-only mount gives false.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/* 用当前时间给取得的图片命名 */
	private String getPhotoFileName()
	{
		// Gives names of the form IMGyyyyMMddHHmmss.jpg, so two shots taken within the same second
		// get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.v(TAG, "onActivityResult resultCode ==" + resultCode);
		if (resultCode == RESULT_OK)
		{
			Log.v(TAG, "requestCode ==" + requestCode);
			Log.v(TAG, "pictureName ==" + pictureName);
			switch (requestCode)
			{
			// A camera result is not used directly. It is sent to the crop activity, whose result
			// comes back under PHOTO_PICKED_WITH_DATA and reaches finishPicture like a gallery
			// pick.
			case CAMERA_WITH_DATA:
				doCropPhoto(mCurrentPhotoFile);
				break;
			case PHOTO_PICKED_WITH_DATA:
				Log.v(TAG, "data.getData()=" + data.getData());
				finishPicture(data);
				break;
			default:
				break;
			}
		}
		else if (resultCode == RESULT_CANCELED)
		{// 点击返回键 时 的操作
			Log.v(TAG, "Activity.RESULT_CANCELED ==" + resultCode);
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
		}
	}

	// 获取来自照相机的图片
	protected void doCropPhoto(Uri photoUri)
	{
		// Same as the File overload, for a Uri that is already built.
		try
		{
			final Intent intent = getCropImageIntent(photoUri);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		}
		catch (Exception e)
		{
			Toast.makeText(this, R.string.photoPickerNotFoundText, 100).show();
		}
	}

	// 获取来自照相机的图片
	protected void doCropPhoto(File f)
	{
		try
		{
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		}
		catch (Exception e)
		{
			Toast.makeText(this, R.string.photoPickerNotFoundText, 100).show();
		}
	}

	/**
	 * 
	 * Constructs an intent for image cropping. 调用图片剪辑程序
	 */
	public static Intent getCropImageIntent(Uri photoUri)
	{
		// Uses the same crop size and inline return as getPhotoPickIntent, so camera photos are
		// requested at the same 525 by 300 size as gallery photos.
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
	 * Get the bitmap by intent.
	 */
	private void finishPicture(Intent data)
	{
		// The bitmap is the inline one from the crop or gallery result, or a picList entry that
		// onResume wrapped under the same "data" key.
		Bitmap photo = data.getParcelableExtra("data");
		// A replacement goes into slot picflag and leaves picCount unchanged.
		if (isReChoosePic)
		{
			switch (picflag)
			{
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
		}
		else
		{
			// A new picture fills slot picCount and is made visible. picCount then grows even if
			// no slot matched, but the add button and onResume both stop before it passes 6.
			switch (picCount)
			{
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
			picCount++;
		}
		Log.v(TAG, "finishPicture ==" + photo);
	}

	private MultipartEntity getRequestParams()
	{
		// 还原空白字段
		for(int i=0;i<post_dataList.length;i++){
			if(getResources().getString(R.string.txt_please_choose).equals(post_dataList[i]) 
					|| getResources().getString(R.string.txt_please_input).equals(post_dataList[i])){
				post_dataList[i] = null;
			}
		}
		
		// Returns null when any part cannot be built, for example a null value handed to
		// StringBody or a mileage that is not a number. The caller then posts nothing.
		MultipartEntity reqEntity = null;
		Log.i(TAG, "reqEntity = null");

		try
		{
			byte[] buff;

			reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// 1.owner_id
			String userId = MainActivity.mSharedPreferences.getString("user_id", "");
			reqEntity.addPart("owner_id", new StringBody(userId, Charset.forName("UTF-8")));
			Log.i(TAG, "owner_id="+userId);

			// 2.picture
			if (picIV1Bitmap != null)
			{
				buff = ImageUtil.Bitmap2Bytes4JPG(picIV1Bitmap);
				ByteArrayBody bab = new ByteArrayBody(buff, "pic1.jpg");
				reqEntity.addPart("pic1", bab);
				Log.i(TAG, "picIV1Bitmap!=null");
			}
			if (picIV2Bitmap != null)
			{
				buff = ImageUtil.Bitmap2Bytes4JPG(picIV2Bitmap);
				ByteArrayBody bab = new ByteArrayBody(buff, "pic2.jpg");
				reqEntity.addPart("pic2", bab);
				Log.i(TAG, "picIV2Bitmap!=null");
			}
			if (picIV3Bitmap != null)
			{
				buff = ImageUtil.Bitmap2Bytes4JPG(picIV3Bitmap);
				ByteArrayBody bab = new ByteArrayBody(buff, "pic3.jpg");
				reqEntity.addPart("pic3", bab);
				Log.i(TAG, "picIV3Bitmap!=null");
			}
			if (picIV4Bitmap != null)
			{
				buff = ImageUtil.Bitmap2Bytes4JPG(picIV4Bitmap);
				ByteArrayBody bab = new ByteArrayBody(buff, "pic4.jpg");
				reqEntity.addPart("pic4", bab);
				Log.i(TAG, "picIV4Bitmap!=null");
			}
			if (picIV5Bitmap != null)
			{
				buff = ImageUtil.Bitmap2Bytes4JPG(picIV5Bitmap);
				ByteArrayBody bab = new ByteArrayBody(buff, "pic5.jpg");
				reqEntity.addPart("pic5", bab);
				Log.i(TAG, "picIV5Bitmap!=null");
			}
			if (picIV6Bitmap != null)
			{
				buff = ImageUtil.Bitmap2Bytes4JPG(picIV6Bitmap);
				ByteArrayBody bab = new ByteArrayBody(buff, "pic6.jpg");
				reqEntity.addPart("pic6", bab);
				Log.i(TAG, "picIV6sBitmap!=null");
			}

			// 3.location
			reqEntity.addPart("province_id", new StringBody(provinceId, Charset.forName("UTF-8")));
			Log.i(TAG, "province_id="+provinceId);
			reqEntity.addPart("city_id", new StringBody(cityId, Charset.forName("UTF-8")));
			Log.i(TAG, "city_id="+cityId);
			reqEntity.addPart("area_id", new StringBody(areaId, Charset.forName("UTF-8")));
			Log.i(TAG, "area_id="+areaId);

			// 4.brand_id
			reqEntity.addPart("brand_id", new StringBody(brandId, Charset.forName("UTF-8")));
			Log.i(TAG, "brand_id="+brandId);
			reqEntity.addPart("brand_series_id", new StringBody(brandSeriesId, Charset.forName("UTF-8")));
			Log.i(TAG, "brand_series_id="+brandSeriesId);
			reqEntity.addPart("brand_config_id", new StringBody(brandConfigId, Charset.forName("UTF-8")));
			Log.i(TAG, "brand_config_id="+brandConfigId);
			
			// 5.price
			String price = post_dataList[7];
			if(price!=null&&!price.equals("")){
				Float mPrice = Float.valueOf(price);
				reqEntity.addPart("price", new StringBody(mPrice+"", Charset.forName("UTF-8")));
			}
			Log.i(TAG, "price="+post_dataList[7]);

			// 6 lat
			reqEntity.addPart("lat", new StringBody(lat, Charset.forName("UTF-8")));
			Log.i(TAG, "lat="+lat);
			
			// 7 lng
			reqEntity.addPart("lng", new StringBody(lng, Charset.forName("UTF-8")));
			Log.i(TAG, "lng="+lng);
			
			// 8 color
			
			String color = post_dataList[8];
			if(color!=null&&!color.equals(""))
				reqEntity.addPart("color", new StringBody(color, Charset.forName("UTF-8")));
			Log.i(TAG, "color="+post_dataList[8]);

			// 9 lichen
			String lichen = post_dataList[5];
			// The parse only validates the mileage. A non-numeric value throws, and no entity is
			// returned, so nothing is sent.
			if(lichen!=null&&!lichen.equals("")){
				// 校验里程是否为数字
				Float.valueOf(Float.parseFloat(lichen));
				reqEntity.addPart("lichen", new StringBody(lichen, Charset.forName("UTF-8")));
			}
			Log.i(TAG, "lichen="+post_dataList[5]);

			// 10 car_type
			reqEntity.addPart("car_type", new StringBody(post_dataList[2], Charset.forName("UTF-8")));
			Log.i(TAG, "car_type="+post_dataList[2]);

			// 11 gearshift_method
			reqEntity.addPart("gearshift_method", new StringBody(post_dataList[6], Charset.forName("UTF-8")));
			Log.i(TAG, "gearshift_method="+post_dataList[6]);
			
			String use = post_dataList[9];
			if(use!=null&&!use.equals("")){
				reqEntity.addPart("car_use_properties", new StringBody(use, Charset.forName("UTF-8")));
			}
			Log.i(TAG, "car_use_properties="+post_dataList[9]);
			
			String emission = post_dataList[10];
			if(emission!=null&&!emission.equals("")){
				reqEntity.addPart("emission_standard", new StringBody(emission, Charset.forName("UTF-8")));
			}
			Log.i(TAG, "emission_standard="+post_dataList[10]);
			String registerDate = post_dataList[3];
			reqEntity.addPart("shangpai_date", new StringBody(registerDate, Charset.forName("UTF-8")));
			Log.i(TAG, "shangpai_date="+post_dataList[3]);
			String insuranceValidDate = post_dataList[11];
			if(insuranceValidDate!=null&&!insuranceValidDate.equals("")){
				reqEntity.addPart("baoxian_date", new StringBody(insuranceValidDate, Charset.forName("UTF-8")));
			}
			Log.i(TAG, "baoxian_date="+post_dataList[11]);
			String yearInspectDate = post_dataList[12];
			if(yearInspectDate!=null&&!yearInspectDate.equals("")){
				reqEntity.addPart("nianjian_date", new StringBody(yearInspectDate, Charset.forName("UTF-8")));
			}
			Log.i(TAG, "nianjian_date="+post_dataList[12]);
			
			reqEntity.addPart("first_hand", new StringBody(post_dataList[4], Charset.forName("UTF-8")));
			Log.i(TAG, "first_hand="+post_dataList[4]);
			
			String move = post_dataList[13];
			if(move!=null&&!move.equals("")){
				reqEntity.addPart("waiqian", new StringBody(move, Charset.forName("UTF-8")));
			}
			Log.i(TAG, "waiqian="+post_dataList[13]);

			// The description is optional and is read straight from the text box at build time.
			String desc = vehicleDesET.getText().toString();
			if(desc!=null&&!desc.equals("")){
				reqEntity.addPart("desc", new StringBody(desc, Charset.forName("UTF-8")));
			}
			Log.i(TAG, "desc="+desc);
			reqEntity.addPart("owner_name", new StringBody(post_dataList[14], Charset.forName("UTF-8")));
			Log.i(TAG, "owner_name="+post_dataList[14]);
			
			reqEntity.addPart("owner_mobile", new StringBody(post_dataList[15], Charset.forName("UTF-8")));
			Log.i(TAG, "owner_mobile="+post_dataList[15]);
			
			String ownerAddress = post_dataList[16];
			if(ownerAddress!=null&&!ownerAddress.equals("")){
				reqEntity.addPart("owner_address", new StringBody(ownerAddress, Charset.forName("UTF-8")));
			}
			Log.i(TAG, "owner_address="+post_dataList[16]);
			
			// A long sent as text, for example 1024 gives "1024", and 0 when no item was passed
			// in.
			reqEntity.addPart("car_id", new StringBody(car_id+"", Charset.forName("UTF-8")));
			Log.i(TAG, "car_id="+car_id);
			
			String output_volume = post_dataList[17];
			Log.i(TAG, "output_volume="+output_volume);
			reqEntity.addPart("output_volume", new StringBody(output_volume, Charset.forName("UTF-8")));
		}
		catch (Exception e)
		{
			// Any failure while building is logged and turns into a null result.
			Log.i(TAG, "e.getmessage="+e.getMessage());
			return null;
		}
		return reqEntity;
	}

	/**
	 * 长按监听器
	 */
	@Override
	public boolean onLongClick(View v)
	{
		// Records the pressed slot in picflag and sets isReChoosePic before the clear-or-replace
		// dialog opens. Returning true consumes the press, so no click follows.
		isReChoosePic = true;
		switch (v.getId())
		{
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
	 * 添加广播接收器，监听定位到内容
	 */
	IntentFilter locationIntentFilter;
	/**
	 * Stores the broadcast city in LocationContance.city, then unregisters itself and stops the
	 * service through MainActivity.locationIntent, so it handles one broadcast per registration.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("com.longmap.LOCATION_SERVICE".equals(intent.getAction()))
			{
				LocationContance.city = intent.getStringExtra("city");
			}
			try
			{
				unregisterReceiver(locationReceiver);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			stopService(MainActivity.locationIntent);
		}
	};

	/**
	 * Both building the entity and posting it run in doInBackground, off the UI thread. The result
	 * string goes to onPostExecute on the UI thread.
	 */
	class EditMyPublishAsync extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			// A null entity skips the post, so the result is null and the failure toast shows.
			MultipartEntity reqEntity = getRequestParams();
			// null: the request could not be built, and nothing is sent.
			String data = reqEntity == null ? null : mHttpHelper.postImage(getResources().getString(R.string.edit_my_publish_url), reqEntity);
			return data;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			Log.i(TAG, "result="+result);
			// Dismisses the dialog that the publish click created right after starting this task.
			mDialogUtil.dismissDialog();
			// A non-empty body is parsed as JSON. An is_success value of true closes the screen.
			// False, a missing key or unparsable text shows the failure toast.
			if(result != null && !result.equals("")){
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean isSuccess = jsonObject.getBoolean("is_success");
					if(isSuccess){
						EditMyPublishActivity.this.finish();
						Toast.makeText(EditMyPublishActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(EditMyPublishActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(EditMyPublishActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				// An empty body is treated as a network error.
				Toast.makeText(EditMyPublishActivity.this, result == null ? "修改失败" : "网络异常 ，修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
