/*
 * Collects a vehicle's location, brand, registration date, mileage, phone and remark, checks them,
 * and posts them to the valuation URL on a background task. Location and brand ids live in public
 * static fields. onClick clears them before starting LocationActivity or BrandActivity, and this
 * class never sets them back to a value, so submission only passes once code elsewhere has filled
 * them. On submit the form is copied into instance strings, and EvaluateAsync builds the parameter
 * list from those strings off the UI thread. The response either closes the screen or shows a
 * toast.
 */
package com.torletia.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.HttpHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener,IAsynActivity {
	private Button btn_navigate_left,btn_navigate_right,evaluate_btn;
	private TextView title;
	/**
	 * Public static so that code outside this instance can write the chosen brand and location
	 * text; findViews reassigns them each time the activity is created.
	 */
	public static TextView brand_tv,vehicle_location_tv;
	private TextView register_date_tv;
	private EditText mileage_et,phone_et,remark_et;
	private HttpHelper mHttpHelper;
	
	/**
	 * Cleared to null by onClick before each picker launch; submission requires the province,
	 * city, area, brand, series and config ids to be non-null and non-empty.
	 */
	public static String area_id,city_id,province_id,brand_config_id,brand_series_id,brand_id;
	/**
	 * Replaced with a new empty buffer whenever the matching picker is reopened.
	 */
	public static StringBuffer brand_sb,location_sb;
	
	/**
	 * Snapshots of the form taken when the submit button is clicked; getRequestParams reads these
	 * fields, not the views.
	 */
	private String register_date,lichen,desc,owner_mobile;
	private String owner_id;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.evaluate_act_layout);
        // Order matters: views must exist before bindEvent attaches listeners, and initialization
        // creates mHttpHelper before any click can start a request.
        findViews();
        initialization();
        bindEvent();
	}
	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("咨询评估师");
		
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left); 
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_left.setVisibility(View.VISIBLE);
		btn_navigate_right.setVisibility(View.GONE);
		
		brand_tv = (TextView) findViewById(R.id.brand_tv);
		register_date_tv = (TextView) findViewById(R.id.register_date_tv);
		mileage_et = (EditText) findViewById(R.id.mileage_et);
		vehicle_location_tv = (TextView) findViewById(R.id.vehicle_location_tv);
		phone_et = (EditText) findViewById(R.id.phone_et);
		remark_et = (EditText) findViewById(R.id.remark_et);
		evaluate_btn = (Button) findViewById(R.id.evaluate_btn);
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
		// One helper per activity instance, used by EvaluateAsync.doInBackground.
		mHttpHelper = new HttpHelper();
	}
	
	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		brand_tv.setOnClickListener(this);
		register_date_tv.setOnClickListener(this);
		vehicle_location_tv.setOnClickListener(this);
		evaluate_btn.setOnClickListener(this);
	}
	@Override
	public void beforeLoad() {
		
	}
	@Override
	public void asynLoad(List<NameValuePair> params, String url, int requestCode) {
		
	}
	@Override
	public int dataParse(String data, int requestCode) {
		return 0;
	}
	@Override
	public void afterLoad(int result, int requestCode) {
		
		
	}

	@Override
	public void onLoadError(int errorCode) {
		
		
	}
	/**
	 * Routes the four clickable views; any other id falls through the switch with no effect.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		// Clears any previous brand choice, both ids and display text, so a stale selection cannot
		// pass the submit check if the picker is left without a choice.
		case R.id.brand_tv:
			//取消内存中数据
			brand_id = null;
			brand_series_id = null;
			brand_config_id = null;
			brand_sb = new StringBuffer();
			
			try{
				brand_tv.setText("");
			}catch(Exception e){
				e.printStackTrace();
			}
			Intent brandActivityIntent = new Intent(EvaluateActivity.this,BrandActivity.class);
			brandActivityIntent.putExtra("actTag", "BaseActivity");
			startActivity(brandActivityIntent);
			break;
		case R.id.register_date_tv:
			showDatePickerDialog(register_date_tv);
			break;
			
		// Same reset as for brand, applied to province, city and area before LocationActivity
		// starts.
		case R.id.vehicle_location_tv:
			//取消内存中数据
			province_id = null;
			city_id = null;
			area_id = null;
			location_sb = new StringBuffer();
			
			try{
				vehicle_location_tv.setText("");
			}catch(Exception e){
				e.printStackTrace();
			}
			Intent locationActivityIntent = new Intent(EvaluateActivity.this,LocationActivity.class);
			locationActivityIntent.putExtra("actTag", "BaseActivity");
			startActivity(locationActivityIntent);
			break;
			
		case R.id.evaluate_btn:
			//上传数据
			register_date = register_date_tv.getText().toString();
			lichen = mileage_et.getText().toString();
			desc = remark_et.getText().toString();
			owner_mobile = phone_et.getText().toString();
			
			// Checks run in order (location, then brand, then date, mileage and phone), and the
			// first gap shows its toast and returns without sending; the remark may be empty.
			if(province_id==null || province_id.equals("") || city_id==null||city_id.equals("") || area_id==null || area_id.equals("")){
				Toast.makeText(EvaluateActivity.this, "请选择所在城市", Toast.LENGTH_SHORT).show();
				return;
			}
			if(brand_id==null || brand_id.equals("") || brand_series_id==null || brand_series_id.equals("") || brand_config_id==null || brand_config_id.equals("")){
				Toast.makeText(EvaluateActivity.this, "请选择品牌", Toast.LENGTH_SHORT).show();
				return;
			}
			if(register_date==null||register_date.equals("") || lichen==null || lichen.equals("") ||  owner_mobile == null || owner_mobile.equals("")){
				Toast.makeText(EvaluateActivity.this, "信息不全", Toast.LENGTH_SHORT).show();
				return;
			}
			
			
			// execute() runs onPreExecute on this thread and then doInBackground on a worker; each
			// click that passes the checks starts a new task.
			try{
				EvaluateAsync async = new EvaluateAsync();
				async.execute();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			break;
		case R.id.btn_navigate_left:
			finish();
			break;
		}
	}
	/**
	 * 显示日历 选年年月月日日对话框
	 */
	public void showDatePickerDialog(final TextView register_date_tv) {
		// The dialog opens on today's date from the device calendar.
		final Calendar mCalendar = Calendar.getInstance(); 
		DatePickerDialog mDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                    	// DatePicker months are zero-based, hence +1; a month or day under 10 gets
                    	// a leading zero, so month 3 and day 7 give "-03" and "-07", and year Y
                    	// becomes "Y-03-07".
                    	int month = monthOfYear + 1;
                    	int day = dayOfMonth;
                    	String monthString = "-"+month;
                    	String dayString = "-"+day;
                    	if(month<10){
                    		monthString = "-0"+month;
                    	}
                    	if(day<10){
                    		dayString = "-0"+day;
                    	}
                        register_date_tv.setText(new StringBuilder()
                                .append(year).append(monthString).append(dayString));
                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar
                        .get(Calendar.MONTH), mCalendar
                        .get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();
	}
	
/**
 * 获取请求参数
 */
private ArrayList<NameValuePair> getRequestParams(){
	
	// Pairs are added in a fixed order: credentials, location ids, brand and series ids, mileage,
	// registration date, remark, phone, and optionally the user id.
	ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	
	try{
		BasicNameValuePair bnvp = new BasicNameValuePair("appKey","YOUR_APP_KEY");
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("appToken","YOUR_APP_TOKEN");
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("province_id",province_id);
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("city_id",city_id);
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("area_id",area_id);
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("brand_id",brand_id);
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("brand_series_id",brand_series_id);
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("lichen",lichen);
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("shangpai_date",register_date);
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("desc",desc);
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("owner_mobile",owner_mobile);
		paramsList.add(bnvp);
		
		//用户登录，进行绑定
		String user_id = MainActivity.mSharedPreferences.getString("user_id", null);
		if(user_id!=null && !"".equals(user_id)){
			bnvp = new BasicNameValuePair("owner_manager_id",user_id);
			paramsList.add(bnvp);	
		}
	}catch(Exception e){
		Log.i("BaseActivity","e.getmessage="+e.getMessage());
	}

	return paramsList;
}

/**
 * 网络请求线程
 */
class EvaluateAsync extends AsyncTask<String, String, String>{

	/**
	 * Runs on the UI thread before the request; onPostExecute restores the label.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		evaluate_btn.setText("提交中...");
	}
	@Override
	protected String doInBackground(String... params) {
		// Stays null if the string resource is missing or the POST throws HttpException, which
		// onPostExecute reports as a network error; other runtime exceptions are not caught here.
		String data = null;
		try {
			data  = 
					mHttpHelper.httpPost(getResources().getString(R.string.eveluate_vehicle_url), getRequestParams());
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		
		
		return data;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		Log.i("BaseActivity","result="+result);
		evaluate_btn.setText("提交信息");
		// A null or empty body counts as no response. Otherwise the body must be a JSON object
		// with a boolean is_success; a non-object body or a missing or non-boolean key throws
		// JSONException and shows the failure toast.
		if(result!=null && !result.equals("")){
			
			//解析Json
			try {
				JSONObject obj = new JSONObject(result);
				if(obj.getBoolean("is_success")){
					Toast.makeText(EvaluateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					
					// Only a true is_success closes this screen.
					finish();
					
					
				}else{
					Toast.makeText(EvaluateActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(EvaluateActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(EvaluateActivity.this, "网络异常  ", Toast.LENGTH_SHORT).show();
		}
		
	}
	
}

}
