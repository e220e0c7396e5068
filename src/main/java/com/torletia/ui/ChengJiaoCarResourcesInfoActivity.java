/*
 * Loads one car's details by the car_id extra, fills the title, date, image gallery and detail
 * list, and offers a footer form that submits a trade for that car. onCreate needs initialization
 * before findViews, because findViews inflates the footer with the inflater created there, and it
 * needs bindEvent after findViews, because bindEvent sets listeners on the views found there. When
 * opened with an is_chengjiao position, the form is filled from ChengjiaoguanliActivity's static
 * trade list and locked, so the screen only shows the trade. Both requests start in asynLoad and
 * come back through dataParse and afterLoad.
 */
package com.torletia.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.CarResourcesInfoAdapter;
import com.zaldalix.adapter.ChengjiaoCarResourcesImageAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.modle.CarResourcesInfo;
import com.zaldalix.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one traded car resource, with a trade form in the list footer. Request
 * CAR_RESOURCES_INFO loads the car details and request CHENGJIAO submits the form; each response
 * passes through dataParse and then afterLoad under the same request code.
 */
public class ChengJiaoCarResourcesInfoActivity extends BaseActivity implements
		View.OnClickListener, IAsynActivity {
	public static final String TAG = ChengJiaoCarResourcesInfoActivity.class
			.getSimpleName();
	/**
	 * Each loader that asynLoad starts is stored here under its own id.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	private JsonUtils mJsonUtils;
	/**
	 * Static, so it outlives this instance: initialization clears it, so a failed
	 * CAR_RESOURCES_INFO request shows no earlier car. It is replaced on each CAR_RESOURCES_INFO
	 * response, and onClick reads it for the manager's phone number.
	 */
	public static CarResourcesInfo mCarResourcesInfo;
	private Gallery mGallery;
	private Button btn_navigate_left, btn_navigate_right;
	private TextView title;
	private TextView car_resources_title;
	private TextView car_create_data;
	public static Drawable[] mDrawable;
	private View loadProgress;
	private CarResourcesInfoAdapter mCarResourcesInfoAdapter;
	private ChengjiaoCarResourcesImageAdapter mChengjiaoCarResourcesImageAdapter;
	private ListView mListView;
	private EditText chengjiao_name;
	private EditText chengjiao_phone;
	private EditText chengjiao_money;
	private EditText chengjiao_address;
	/**
	 * Holds result_code from the last CHENGJIAO response. It stays null if no response has been
	 * parsed, and afterLoad reports that as a failure.
	 */
	private String chengjiao_code;
	private Button chengjiao;
	private LayoutInflater mLayoutInflater;
	private View foot;
	private DialogUtil mDialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chengjiao_car_resources_info);
		initialization();
		findViews();
		bindEvent();
		// The details request starts last, so that afterLoad finds every view and adapter already
		// in place when it fills them.
		asynLoad(getCarResourcesInfoValuePair(), getResources().getString(
				R.string.car_resources_url), HttpConstance.CAR_RESOURCES_INFO);

	}

	// 统计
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
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
		chengjiao.setOnClickListener(this);
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
	}

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("成交管理");
		loadProgress = findViewById(R.id.wait_page);
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setVisibility(View.GONE);
		car_resources_title = (TextView) findViewById(R.id.car_title);
		car_create_data = (TextView) findViewById(R.id.car_create_data);
		mGallery = (Gallery) findViewById(R.id.car_resources_gallery);
		mChengjiaoCarResourcesImageAdapter = new ChengjiaoCarResourcesImageAdapter(
				this);
		// The footer is inflated with no parent and is attached to the list below as a footer
		// view.
		foot = mLayoutInflater.inflate(R.layout.chengjiao_list_foot, null);
		chengjiao_name = (EditText) foot.findViewById(R.id.chengjiao_name);
		chengjiao_phone = (EditText) foot.findViewById(R.id.chengjiao_phone);
		chengjiao_money = (EditText) foot.findViewById(R.id.chengjiao_money);
		chengjiao_address = (EditText) foot
				.findViewById(R.id.chengjiao_address);
		chengjiao = (Button) foot.findViewById(R.id.chengjiao);
		// is_chengjiao is the row position tapped in ChengjiaoguanliActivity, and -1 means the
		// extra is absent, which leaves the form editable. For example, tapping the third row
		// passes 2, so each field is filled from sumDataCarList.get(2) and disabled, and the
		// submit button is hidden. The static list must still hold an item at that index.
		if(getIntent().getIntExtra("is_chengjiao", -1)!=-1){
			chengjiao_name.setText(ChengjiaoguanliActivity.sumDataCarList.get(getIntent().getIntExtra("is_chengjiao", -1)).getTrade_name());
			chengjiao_name.setEnabled(false);
			chengjiao_phone.setText(ChengjiaoguanliActivity.sumDataCarList.get(getIntent().getIntExtra("is_chengjiao", -1)).getTrade_mobile());
			chengjiao_phone.setEnabled(false);
			chengjiao_money.setText(ChengjiaoguanliActivity.sumDataCarList.get(getIntent().getIntExtra("is_chengjiao", -1)).getTrade_money());
			chengjiao_money.setEnabled(false);
			chengjiao_address.setText(ChengjiaoguanliActivity.sumDataCarList.get(getIntent().getIntExtra("is_chengjiao", -1)).getTrade_address());
			chengjiao_address.setEnabled(false);
			chengjiao.setVisibility(View.GONE);
		}
		mListView = (ListView) findViewById(R.id.car_resources_cornerlistview);
		// The footer is added before setAdapter, because on older Android versions addFooterView
		// throws once an adapter is set.
		mListView.addFooterView(foot);
		mCarResourcesInfoAdapter = new CarResourcesInfoAdapter(
				ChengJiaoCarResourcesInfoActivity.this);
		mListView.setAdapter(mCarResourcesInfoAdapter);
		mListView.setSelection(15);
	}

	@Override
	public void initialization() {
		super.initialization();
		mJsonUtils = new JsonUtils();
		loaderStack = new HashMap<Integer, AsynLoader>();
		mDrawable = new Drawable[100];
		mCarResourcesInfo = null;
		mLayoutInflater = LayoutInflater.from(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_btn:
			// ACTION_CALL dials directly rather than opening the dialer, and Android allows that
			// only with the CALL_PHONE permission.
			if (mCarResourcesInfo.getManager_mobile() != null) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+ mCarResourcesInfo.getManager_mobile()));
				startActivity(intent);
			}
			break;
		case R.id.chengjiao:
			// This dialog stays up until afterLoad handles request CHENGJIAO.
			mDialogUtil = new DialogUtil(this, DialogUtil.PROGRESS_DIALOG, null, "正在执行操作，请稍后...");
			mDialogUtil.showDialog();
			asynLoad(getChengjiaoValuePair(), getResources().getString(R.string.edit_car_trade_url),HttpConstance.CHENGJIAO);
			break;	
		case R.id.btn_navigate_left:
			finish();
			break;
		}
	}

	@Override
	public void beforeLoad() {
	}

	@Override
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {
		AsynLoader loader = new AsynLoader(this, url, requestCode);
		// Without a network, no request is sent and afterLoad runs at once with NETWORK_NO_ACCESS.
		if (loader.hasNetWork(this)) {
			// The loader is recorded only after execute starts it, so loaderStack holds only
			// loaders that actually sent a request.
			loader.execute(params, null);
			loaderStack.put(loader.getId(), loader);
		} else {
			afterLoad(HttpConstance.NETWORK_NO_ACCESS, requestCode);
		}
	}

	@Override
	public int dataParse(String data, int requestCode) {
		switch (requestCode) {
		case HttpConstance.CHENGJIAO:
			try {
				// If the response is not valid JSON or lacks result_code, chengjiao_code keeps its
				// previous value, which is null on a first submit.
				chengjiao_code = new JSONObject(data).getString("result_code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpConstance.CAR_RESOURCES_INFO:
			// The parsed result replaces the static field even when it is null, and afterLoad
			// checks for that.
			mCarResourcesInfo = mJsonUtils.getCarResourcesInfo(data);
			break;
		case HttpConstance.FAVORITES:
			String result = null;
			try {
				JSONObject obj = new JSONObject(data);
				result = obj.getString("result");
			} catch (JSONException err) {
				err.printStackTrace();
			}
			// For FAVORITES, the server's "result" becomes the return value; afterLoad treats 0 as
			// success and 1 as failure.
			return Integer.parseInt(result);
		}
		// CHENGJIAO and CAR_RESOURCES_INFO return 0 every time, because their outcome is carried
		// in fields rather than in the return value.
		return 0;
	}

	@Override
	public void afterLoad(int result, int requestCode) {
		switch (requestCode) {
		case HttpConstance.CHENGJIAO:
			// Only an exact "0" counts as success, and the screen then closes. A missing code, any
			// other code, or the no-network path reached through asynLoad all show the failure
			// toast instead.
			if("0".equals(chengjiao_code)){
				Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
			}
			// The progress dialog is dismissed in both branches, including after finish() has been
			// called.
			mDialogUtil.dismissDialog();
			break;
		case HttpConstance.CAR_RESOURCES_INFO:
			// Without network, or when parsing gives null, the field keeps the null set in
			// initialization and every view stays empty.
			if (mCarResourcesInfo != null) {
				car_resources_title.setText(mCarResourcesInfo.getTitle());
				car_create_data.setText(mCarResourcesInfo.getCreation_date());
				mChengjiaoCarResourcesImageAdapter.setData(mCarResourcesInfo
						.getImage_list());
				// The gallery adapter is attached only after it has the new image list, so the
				// gallery is built from that list.
				mGallery.setAdapter(mChengjiaoCarResourcesImageAdapter);
				mCarResourcesInfoAdapter.setData(mCarResourcesInfo);
				mCarResourcesInfoAdapter.notifyDataSetChanged();
			}
			break;
		case HttpConstance.FAVORITES:
			// Only 0 and 1 show a toast, and any other result passes silently.
			switch (result) {
			case 0:
				Toast.makeText(ChengJiaoCarResourcesInfoActivity.this,
						getResources().getString(R.string.txt_favorites_success),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(ChengJiaoCarResourcesInfoActivity.this,
						getResources().getString(R.string.txt_favorites_fail),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	@Override
	public void onLoadError(int errorCode) {
	}

	private ArrayList<NameValuePair> getCarResourcesInfoValuePair() {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// car_id is sent only when the extra exists. Otherwise the request goes out with no
		// parameters.
		if (getIntent().getStringExtra("car_id") != null) {
			BasicNameValuePair car_id = new BasicNameValuePair("car_id",
					getIntent().getStringExtra("car_id"));
			parameters.add(car_id);
		}
		return parameters;
	}

	private ArrayList<NameValuePair> getChengjiaoValuePair() {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// Five pairs are always sent in this order: car_id, trade_name, trade_mobile,
		// trade_address, trade_money. The form values are sent as typed, with no check for empty
		// fields.
		BasicNameValuePair car_id = new BasicNameValuePair("car_id",
				getIntent().getStringExtra("car_id"));
		BasicNameValuePair trade_name = new BasicNameValuePair("trade_name", chengjiao_name
				.getText().toString());
		BasicNameValuePair trade_mobile = new BasicNameValuePair("trade_mobile",chengjiao_phone.getText().toString());
		BasicNameValuePair trade_address = new BasicNameValuePair("trade_address",chengjiao_address.getText().toString());
		BasicNameValuePair trade_money = new BasicNameValuePair("trade_money",chengjiao_money.getText().toString());
		parameters.add(car_id);
		parameters.add(trade_name);
		parameters.add(trade_mobile);
		parameters.add(trade_address);
		parameters.add(trade_money);
		
		return parameters;
	}
}
