/*
 * Shows a car purchase request that arrives entirely through Intent extras, and lets the user open
 * the dialer with the requester's number. After filling the views, it sends a "viewed" flag for
 * the request to the server in the background. findViews must run before initialization, which
 * writes into the views. initialization sets carId before it starts UpdateThread, which reads
 * carId through getUpdateValuePair. The server's reply is only logged.
 */
package com.torletia.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldalix.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.HttpHelper;

import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CarRequireDetailAct extends BaseActivity implements
		OnClickListener {
	private TextView title;// 标题栏字体控件
	private Button btn_navigate_left;// 标题栏左按键控件
	private Button btn_navigate_right;// 标题栏右按键控件

	private TextView ownerNameTV; // 求购者姓名控件
	private ImageView phoneIV; // 拨打求购者电话按钮
	private TextView infoCreateTimeTV; // 信息发布时间
	private TextView vehicleTypeTV; // 车辆类型
	private TextView priceTV; // 车辆价格
	private TextView colorTV; // 车辆颜色
	private TextView lichenTV; // 行驶里程
	private TextView yearTV; // 车龄
	private TextView newLevelTV; // 车辆新旧程度
	private TextView remarkTV; // 备注
	private TextView ownerPhoneTV; // 求购者电话
	private TextView ownerAddressTV; // 求购者地址信息
	/**
	 * Request id taken from the "car_id" extra, -1 when that extra is absent; it is sent as
	 * car_require_id.
	 */
	private long carId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_require_detail_layout);

		findViews();
		initialization();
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
	public void bindEvent() {
		super.bindEvent();

		phoneIV.setOnClickListener(this);
		btn_navigate_left.setOnClickListener(this);

	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("求购详情");
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_left.setVisibility(View.VISIBLE);
		btn_navigate_right.setVisibility(View.GONE);

		// 求购详情相关信息
		ownerNameTV = (TextView) findViewById(R.id.ownerNameTV);
		phoneIV = (ImageView) findViewById(R.id.phoneIV);
		infoCreateTimeTV = (TextView) findViewById(R.id.infoCreateTimeTV);
		vehicleTypeTV = (TextView) findViewById(R.id.vehicleTypeTV);
		priceTV = (TextView) findViewById(R.id.priceTV);
		colorTV = (TextView) findViewById(R.id.colorTV);
		lichenTV = (TextView) findViewById(R.id.lichenTV);
		yearTV = (TextView) findViewById(R.id.yearTV);
		newLevelTV = (TextView) findViewById(R.id.newLevelTV);
		remarkTV = (TextView) findViewById(R.id.remarkTV);
		ownerPhoneTV = (TextView) findViewById(R.id.ownerPhoneTV);
		ownerAddressTV = (TextView) findViewById(R.id.ownerAddressTV);
	}

	@Override
	public void initialization() {
		super.initialization();

		Intent mIntent = getIntent();
		if (mIntent != null) {
			ownerNameTV.setText("求购者：" + mIntent.getStringExtra("owner_name"));
			ownerPhoneTV.setText("  " + mIntent.getStringExtra("owner_mobile"));
			ownerAddressTV.setText("求购者地址："
					+ mIntent.getStringExtra("owner_addres"));
			infoCreateTimeTV.setText("信息发布日期："
					+ mIntent.getStringExtra("create_date"));
			vehicleTypeTV.setText(mIntent.getStringExtra("vehilce_type"));
			// price and car_new_level are read as int extras with a default of 0, the rest as
			// strings; a missing string extra is concatenated as the text "null".
			priceTV.setText(mIntent.getIntExtra("price", 0) + "万元");
			colorTV.setText(mIntent.getStringExtra("color"));
			lichenTV.setText(mIntent.getStringExtra("lichen") + "公里");
			yearTV.setText(mIntent.getStringExtra("year") + "年");
			newLevelTV
					.setText(mIntent.getIntExtra("car_new_level", 0) + "成新");
			remarkTV.setText(mIntent.getStringExtra("des"));
			
			// 求购信息的id
			carId = mIntent.getLongExtra("car_id", -1);
		}
		
		// 标识为已经浏览，告诉服务器
		try {
			// The task also starts when there is no Intent, in which case carId keeps its default
			// of 0.
			new UpdateThread().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 拨打求购者电话
		case R.id.phoneIV:
			// The number comes from the displayed text, which starts with the two spaces added in
			// initialization; ACTION_DIAL only opens the dialer with the number and places no
			// call.
			Uri uri = Uri.parse("tel:" + ownerPhoneTV.getText().toString());
			Intent mIntent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(mIntent);
			break;
		// 标题栏左按钮
		case R.id.btn_navigate_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the POST form: app key and token, the logged-in user id from MainActivity's shared
	 * preferences (null if it was never stored), the request id, and have_view set to 1.
	 */
	private ArrayList<NameValuePair> getUpdateValuePair() {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		BasicNameValuePair bnvp = new BasicNameValuePair("appKey", "YOUR_APP_KEY");
		parameters.add(bnvp);
		BasicNameValuePair bnvp1 = new BasicNameValuePair("appToken",
				"YOUR_APP_TOKEN");
		parameters.add(bnvp1);
		String user_id = MainActivity.mSharedPreferences.getString("user_id",
				null);
		BasicNameValuePair bnvp2 = new BasicNameValuePair("login_user_id",
				user_id);
		parameters.add(bnvp2);
		// Concatenation turns the long into decimal text, for example 42 becomes "42".
		BasicNameValuePair bnvp3 = new BasicNameValuePair("car_require_id",carId + "");
		parameters.add(bnvp3);
		BasicNameValuePair bnvp4 = new BasicNameValuePair("have_view", "1");
		parameters.add(bnvp4);
		return parameters;
	}

	/**
	 * doInBackground runs the HTTP call on a worker thread, and onPostExecute handles its result
	 * on the UI thread.
	 */
	class UpdateThread extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			// data stays null whenever any exception is caught, and onPostExecute treats null as a
			// network or server error.
			String data = null;
			try {
				// Posts the form to the URL stored in the get_car_require_detail_url string
				// resource.
				data = new HttpHelper().httpPost(
						getResources().getString(
								R.string.get_car_require_detail_url),
						getUpdateValuePair());
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("BaseActivity", "result=" + result);
			// A null or empty reply is logged and returned from early, before any JSON parsing.
			if (result == null || result.equals("")) {
				Log.i("BaseActivity", "网络或服务器异常");
				return;
			}
			try {
				JSONObject mJson = new JSONObject(result);
				// getBoolean throws JSONException when is_success is missing or not a boolean, and
				// the catch below logs that as a failure.
				boolean is_success = mJson.getBoolean("is_success");
				if (is_success) {
					Log.i("BaseActivity", "请求成功");
				} else {
					Log.i("BaseActivity", "请求失败");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("BaseActivity", "请求失败 " + e.getMessage());
			}
		}
	}
}
