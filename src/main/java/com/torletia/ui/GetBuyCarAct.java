/*
 * Collects a car-purchase request on a form and posts it to a server. Form rows show the texts in
 * dataList, while post_dataList holds the values that will be sent, kept at the same index through
 * GetBuyCarActLVitemConstance. Tapping a row either starts a location or brand picker, or opens an
 * input or choice dialog that writes into both arrays. Location and brand ids are read from the
 * public static id fields. On submit, onClick checks both selections and the required fields and
 * rejects prices above 400, then PublishThread posts getRequestParams() and shows the server's
 * outcome in a dialog.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.GetBuyCarListAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.constance.GetBuyCarActLVitemConstance;
import com.zaldalix.constance.LocationContance;
import com.zaldalix.modle.BrandInfo;
import com.zaldalix.modle.BrandTypeInfo;
import com.zaldalix.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.service.LocationService;
import com.torletia.tools.HttpHelper;
import com.torletia.tools.SetHeightTool;
import com.torletia.tools.SharedPreTool;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBuyCarAct extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "GetBuyCarAct";
	private Button btn_navigate_left;
	private Button btn_navigate_right;

	private TextView title;

	/** 需求发布 ListView **/
	private ListView mCornerListView;
	/** 需求发布 HintData **/
	public static String[] dataList;
	/** 需求发布界面适配器 **/
	public static GetBuyCarListAdapter mGetBuyCarListAdapter;
	private HttpHelper mHttpHelper;
	/**
	 * Starts as the "please choose" array; entries still equal to the please-choose or
	 * please-input text are set to null before validation and sending.
	 */
	public static String[] post_dataList;
	private EditText remarkET;
	/** 提交车辆新旧程度 **/
	private int vehicle_status = 0;
	/**
	 * Replaced with a new empty buffer when row 0 or 1 is tapped, and that empty text is written
	 * into the matching dataList row.
	 */
	public static StringBuffer locationSB = new StringBuffer();
	public static StringBuffer brandSB = new StringBuffer();

	private DialogUtil mDialogUtil;
	/** 经度 **/
	private String lng;
	/** 纬度 **/
	private String lat;
	private Calendar mCalendar;

	/**
	 * Cleared to null in initialization() and again when their row is tapped; onClick needs all
	 * three of each group (province/city/area, brand/series/config) to be non-null and non-empty.
	 */
	public static String provinceId;
	public static String cityId;
	public static String areaId;
	public static String brandId;
	public static String brandConfigId;
	public static String brandSeriesId;
	public static BrandInfo mBrandInfo;
	public static BrandTypeInfo mBrandTypeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initialization() must come before findViews(), because findViews hands dataList to the
		// adapter; bindEvent() comes last because it uses the buttons and the list that findViews
		// looked up.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_buy_car_layout);

		initialization();
		findViews();
		bindEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Left before the first location broadcast: the receiver goes and the location service
		// stops, as onReceive would have done.
		try {
			unregisterReceiver(locationReceiver);
			stopService(new Intent(this, LocationService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("提交需求");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_left.setVisibility(View.VISIBLE);
		if (getIntent().getStringExtra("from") != null) {
			if (getIntent().getStringExtra("from").equals("carinfoMag")) {
				btn_navigate_left.setVisibility(View.VISIBLE);
			}
		}
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText("提交");
		mCornerListView = (ListView) findViewById(R.id.publish_cornerlistview);
		mGetBuyCarListAdapter = new GetBuyCarListAdapter(this);
		mGetBuyCarListAdapter.setData(dataList);
		mCornerListView.setAdapter(mGetBuyCarListAdapter);
		/** 设置ListView显示高度 **/
		SetHeightTool.setListViewHeight(mCornerListView);
		remarkET = (EditText) findViewById(R.id.remarkET);
	}

	@Override
	public void initialization() {
		super.initialization();
		locationIntentFilter = new IntentFilter("com.longmap.LOCATION_SERVICE");
		registerReceiver(locationReceiver, locationIntentFilter);
		startService(new Intent(this, LocationService.class));
		this.mCalendar = Calendar.getInstance();
		// Reloaded on each onCreate, so a new instance starts with the hint texts in every row and
		// no location or brand chosen.
		dataList = getResources().getStringArray(
				R.array.get_buy_car_act_lv_item_hint_str_array);
		post_dataList = getResources().getStringArray(
				R.array.publish_list_item_choose_array);
		// Static ids would otherwise carry over from an earlier instance of this screen.
		provinceId = cityId = areaId = null;
		brandId = brandSeriesId = brandConfigId = null;
		mHttpHelper = new HttpHelper();
	}

	/**
	 * drawable转换Bitmap
	 */
	public Bitmap drawableToBitmap(ImageView picIV) {
		Drawable mDrawable = picIV.getDrawable();
		/** Drawable强转BitmapDrawable **/
		BitmapDrawable mBitmapDrawable = (BitmapDrawable) mDrawable;
		Bitmap mBitmap = null;
		/** 没有图片时返回null **/
		if (null == mBitmapDrawable) {
			return mBitmap;
		} else {
			return mBitmapDrawable.getBitmap();
		}
	}

	/**
	 * 定位广播接收器
	 */
	IntentFilter locationIntentFilter;
	/**
	 * One-shot: after its first broadcast it unregisters itself, so the later unregister in
	 * onDestroy throws and is caught there.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The city is only updated for the matching action, but any delivered intent still
			// ends the listening.
			if ("com.longmap.LOCATION_SERVICE".equals(intent.getAction())) {
				LocationContance.city = intent.getStringExtra("city");
			}
			try {
				unregisterReceiver(locationReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopService(MainActivity.locationIntent);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_navigate_left:
			this.finish();
			break;
		// 提交
		case R.id.btn_navigate_right:
			// 1.首先判断车辆所在地 和求购品牌车系是否选择，如果没有选择，弹出提示
			// 若选择后判断是否有未选项，如果有，则弹出提示
			if (provinceId != null && !provinceId.equals("")) {
				if (cityId != null && !cityId.equals("")) {
					if (areaId == null || areaId.equals("")) {
						Toast.makeText(this, "请选择车辆所在地", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				} else {
					Toast.makeText(this, "请选择车辆所在地", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} else {
				Toast.makeText(this, "请选择车辆所在地", Toast.LENGTH_SHORT).show();
				return;
			}
			if (brandId != null && !brandId.equals("")) {
				if (brandSeriesId != null && !brandSeriesId.equals("")) {
					if (brandConfigId == null || brandConfigId.equals("")) {
						Toast.makeText(this, "请选择品牌车系", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				} else {
					Toast.makeText(this, "请选择品牌车系", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				Toast.makeText(this, "请选择品牌车系", Toast.LENGTH_SHORT).show();
				return;
			}
			// 在确认已经填写有值后，直接将没填的置为null，发布用
			for (int i = 0; i < post_dataList.length; i++) {
				if (getResources().getString(R.string.txt_please_choose)
						.equals(post_dataList[i])
						|| getResources().getString(R.string.txt_please_input)
								.equals(post_dataList[i])) {
					post_dataList[i] = null;
				}
			}
			if (post_dataList[GetBuyCarActLVitemConstance.PRICE] == null
					|| post_dataList[GetBuyCarActLVitemConstance.PRICE].equals("")
					|| post_dataList[GetBuyCarActLVitemConstance.TOTAL_MILEAGE] == null
					|| post_dataList[GetBuyCarActLVitemConstance.TOTAL_MILEAGE].equals("")// 里程
					|| post_dataList[GetBuyCarActLVitemConstance.CONTACTOR] == null
					|| post_dataList[GetBuyCarActLVitemConstance.CONTACTOR].equals("")
					|| post_dataList[GetBuyCarActLVitemConstance.PHONE] == null
					|| post_dataList[GetBuyCarActLVitemConstance.PHONE].equals("")) {
				Toast.makeText(this, "缺少必填项", Toast.LENGTH_SHORT).show();
				return;
			}
			/** 如果提交的金额超过400万 需弹窗提示 **/
			try {
				String price = post_dataList[GetBuyCarActLVitemConstance.PRICE];
				if (Float.valueOf(price) > 400.0F) {
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
					mBuilder.setTitle("温馨提示：");
					mBuilder.setMessage("车辆价格单位为万元，您输入的数值太大，请返回修改");
					mBuilder.setNegativeButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					mBuilder.create().show();
				} else {
					btn_navigate_right.setText("提交中...");
					// 联网提交数据
					new PublishThread().execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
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
		this.lat = new Double(
				(LocationContance.latitude / 1000000.0)).toString();
		this.lng = new Double(
				(LocationContance.longitude / 1000000.0)).toString();

		Log.i(TAG, "LocationContance.latitude=" + LocationContance.latitude);
		Log.i(TAG, "LocationContance.longitude=" + LocationContance.longitude);
		if (lat == null || "".equals(lat) || lat.equals("0.0")
				|| lat.equals("0"))
			lat = SharedPreTool.getLocationInfo(this, "lat");
		if (lng == null || "".equals(lng) || lng.equals("0.0")
				|| lng.equals("0"))
			lng = SharedPreTool.getLocationInfo(this, "lng");
		Log.i(TAG, "lat=" + lat);
		Log.i(TAG, "lng=" + lng);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
		// 为ListView添加ItemClickListener
		mCornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String mDialogTitle = "";
				String[] mDialogChildItem = null;
				String[] item;
				// Only used for the dialog titles of the list rows.
				item = getResources().getStringArray(
						R.array.get_buy_car_act_lv_item_str_array);
				switch (position) {
				// 车辆所属地
				case 0:
					provinceId = null;
					cityId = null;
					areaId = null;
					locationSB = new StringBuffer();
					dataList[GetBuyCarActLVitemConstance.VEHICLE_CITY] = locationSB.toString();
					mGetBuyCarListAdapter.notifyDataSetChanged();
					Intent mIntent = new Intent(GetBuyCarAct.this,
							LocationActivity.class);
					mIntent.putExtra("actTag", "GetBuyCarAct");
					startActivity(mIntent);
					break;
				// 品牌车系
				case 1:
					brandId = null;
					brandSeriesId = null;
					brandConfigId = null;
					brandSB = new StringBuffer();
					dataList[GetBuyCarActLVitemConstance.VEHICLE_BRAND] = brandSB.toString();
					mGetBuyCarListAdapter.notifyDataSetChanged();
					Intent mIntentBrand = new Intent(GetBuyCarAct.this,
							BrandActivity.class);
					mIntentBrand.putExtra("actTag", "GetBuyCarAct");
					startActivity(mIntentBrand);
					break;
				// 价格
				case 2:
					showInputDialog(2, true);
					break;
				case 3:
					mDialogTitle = item[3];
					mDialogChildItem = getResources().getStringArray(
							R.array.car_color);
					showChooseDialog(mDialogChildItem, mDialogTitle, 3);
					break;
				case 4:
					showInputDialog(4, true);
					break;
				case 5:
					mDialogTitle = item[5];
					mDialogChildItem = getResources().getStringArray(
							R.array.get_buy_car_act_vehicle_status);
					showChooseDialog(mDialogChildItem, mDialogTitle, 5);
					break;
				case 6:
					showInputDialog(6, true);
					break;
				case 7:
					mDialogTitle = item[7];
					mDialogChildItem = getResources().getStringArray(
							R.array.publish_act_vehicle_use_str_array);
					showChooseDialog(mDialogChildItem, mDialogTitle, 7);
					break;
				case 8:
					showInputDialog(8, false);
					break;
				case 9:
					showInputDialog(9, true);
					break;
				case 10:
					showInputDialog(10, false);
					break;
				}
			}
		});
	}

	/**
	 * 显示输入框
	 * 
	 * @param position
	 * @param isInputNumber
	 *            是否要输入数字 true 是 false 否
	 */
	public void showInputDialog(final int position, boolean isInputNumber) {
		final EditText mEditText = new EditText(this);
		if (isInputNumber) {
			// No sign, decimal point allowed, so "12.5" can be typed but "-3" cannot.
			DigitsKeyListener dk = new DigitsKeyListener(false, true);
			mEditText.setKeyListener(dk);
		}
		new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(R.string.txt_please_input))
				.setView(mEditText)
				.setPositiveButton(
						getResources()
								.getString(R.string.txt_define),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								post_dataList[position] = dataList[position] = mEditText
										.getText().toString();
								mGetBuyCarListAdapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.txt_cancel),
						null).show();
	}

	/**
	 * 显示可选择的Dialog
	 */
	public void showChooseDialog(final String[] childItem, String title,
			final int position) {
		final String[] childItem1 = childItem;
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(title);
		mBuilder.setItems(childItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dataList[position] = childItem1[which];
				mGetBuyCarListAdapter.notifyDataSetChanged();
				if (position == 2 || position == 4 || position == 6
						|| position == 10 || position == 13) {
					post_dataList[position] = new Integer(which).toString();
				} else if (position == 9) {
					post_dataList[position] = new Integer(which + 1).toString();
				} else {
					post_dataList[position] = childItem1[which];
					// 只有新旧程度一项决定车辆新旧程度
					if (position == 5) {
						vehicle_status = which + 1;
					}
				}
			}
		});
		mBuilder.create();
		mBuilder.show();
	}

	/**
	 * dialogMsg is written by doInBackground on failure and read or overwritten in onPostExecute
	 * on the UI thread.
	 */
	class PublishThread extends AsyncTask<String, String, String> {
		String dialogMsg = "";

		@Override
		protected String doInBackground(String... params) {
			// Any exception leaves data null, which onPostExecute reports as a network failure.
			String data = null;
			try {
				data = mHttpHelper.httpPost(getResources().getString(
						R.string.publish_car_require_url), getRequestParams());
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				dialogMsg = "网络异常  需求发布失败";
			} catch (HttpException e) {
				e.printStackTrace();
				dialogMsg = "网络异常  需求发布失败";
			} catch (Exception e) {
				e.printStackTrace();
				dialogMsg = "网络异常  需求发布失败";
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "result=" + result);
			// Restores the label that onClick changed to "提交中..." before the request.
			btn_navigate_right.setText("提交");
			if (result != null && !result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing is_success key throws JSONException and is shown as a network
					// failure.
					if (jsonObject.getBoolean("is_success")) {
						String user_type = MainActivity.mSharedPreferences.getString(
								"user_type", "");
						if (user_type != null && !"".equals(user_type)) {
							// User type "6" gets the short success text; an empty or any other
							// stored type gets the longer one.
							if ("6".equals(user_type)) {
								dialogMsg = "需求发布成功";
							} else {
								dialogMsg = "需求发布成功，就近的经纪人会尽快处理您的请求，请耐心等待!";
							}
						} else {
							dialogMsg = "需求发布成功，就近的经纪人会尽快处理您的请求，请耐心等待!";
						}
					} else {
						dialogMsg = "需求发布失败";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialogMsg = "网络异常 需求发布失败";
				} catch (Exception e) {
					e.printStackTrace();
					dialogMsg = "网络异常 需求发布失败";
				}
			} else {
				dialogMsg = "网络异常  需求发布失败";
			}
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(
					GetBuyCarAct.this);
			mBuilder.setNegativeButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			mBuilder.setTitle("温馨提示");
			mBuilder.setMessage(dialogMsg);
			mBuilder.create().show();
		}
	}

	/** 获取请求的参数 **/
	private ArrayList<NameValuePair> getRequestParams() {
		for (int i = 0; i < post_dataList.length; i++) {
			if (getResources().getString(R.string.txt_please_choose).equals(
					post_dataList[i])
					|| getResources().getString(R.string.txt_please_input)
							.equals(post_dataList[i])) {
				post_dataList[i] = null;
			}
		}

		ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		try {
			/** app_key **/
			NameValuePair nvp = new BasicNameValuePair("appKey", "YOUR_APP_KEY");
			paramsList.add(nvp);
			/** app_token **/
			NameValuePair nvp1 = new BasicNameValuePair("appToken",
					"YOUR_APP_TOKEN");
			paramsList.add(nvp1);
			String userId = MainActivity.mSharedPreferences.getString(
					"user_id", "");
			// owner_id is added only when a non-empty user_id is stored.
			if (userId != null && !userId.equals("")) {
				NameValuePair nvp2 = new BasicNameValuePair(
						"owner_id", userId);
				paramsList.add(nvp2);
			}
			// 省市区
			NameValuePair nvp2 = new BasicNameValuePair("province_id",
					provinceId);
			paramsList.add(nvp2);
			NameValuePair nvp3 = new BasicNameValuePair("city_id", cityId);
			paramsList.add(nvp3);
			NameValuePair nvp4 = new BasicNameValuePair("area_id", areaId);
			paramsList.add(nvp4);
			// 品牌
			NameValuePair nvp5 = new BasicNameValuePair("brand_id", brandId);
			paramsList.add(nvp5);
			// 车型
			NameValuePair nvp6 = new BasicNameValuePair("brand_config_id",
					brandConfigId);
			paramsList.add(nvp6);
			// 车系
			NameValuePair nvp7 = new BasicNameValuePair("brand_series_id",
					brandSeriesId);
			paramsList.add(nvp7);
			NameValuePair nvp8 = new BasicNameValuePair(
					"price", post_dataList[GetBuyCarActLVitemConstance.PRICE]);
			paramsList.add(nvp8);
			// 纬度
			NameValuePair nvp9 = new BasicNameValuePair("lat", lat);
			paramsList.add(nvp9);
			// 经度
			NameValuePair nvp10 = new BasicNameValuePair(
					"lng", lng);
			paramsList.add(nvp10);
			// 颜色
			NameValuePair nvp11 = new BasicNameValuePair(
					"color", post_dataList[GetBuyCarActLVitemConstance.COLOR]);
			paramsList.add(nvp11);
			// 里程 为空时传空字符串
			String lichen = post_dataList[GetBuyCarActLVitemConstance.TOTAL_MILEAGE];
			if (lichen != null && !lichen.equals("")) {
				NameValuePair nvp12 = new BasicNameValuePair("lichen",
						lichen);
				paramsList.add(nvp12);
			} else {
				NameValuePair nvp12 = new BasicNameValuePair("lichen", "");
				paramsList.add(nvp12);
			}
			// 车辆新旧程度
			NameValuePair nvp12 = new BasicNameValuePair("car_new_level", vehicle_status
						+ "");
			paramsList.add(nvp12);
			// 车龄
			NameValuePair nvp13 = new BasicNameValuePair(
					"age", post_dataList[GetBuyCarActLVitemConstance.YEAR]);
			paramsList.add(nvp13);
			// 用途
			NameValuePair nvp14 = new BasicNameValuePair("car_use_properties", post_dataList[GetBuyCarActLVitemConstance.USE]);
			paramsList.add(nvp14);
			// 备注
			NameValuePair nvp15 = new BasicNameValuePair(
					"desc", remarkET.getText().toString().trim());
			paramsList.add(nvp15);
			// 联系人姓名
			NameValuePair nvp16 = new BasicNameValuePair(
					"owner_name", post_dataList[GetBuyCarActLVitemConstance.CONTACTOR]);
			paramsList.add(nvp16);
			// 手机号码
			NameValuePair nvp17 = new BasicNameValuePair(
					"owner_mobile", post_dataList[GetBuyCarActLVitemConstance.PHONE]);
			paramsList.add(nvp17);
			// 地址
			NameValuePair nvp18 = new BasicNameValuePair("owner_address", post_dataList[GetBuyCarActLVitemConstance.ADDRES]);
			paramsList.add(nvp18);
		} catch (Exception e) {
			Log.i(TAG, "e.getmessage=" + e.getMessage());
		}
		return paramsList;
	}
}
