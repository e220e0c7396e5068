/*
 * Brand ids are public static fields that onClick clears before launching BrandActivity; this
 * class never sets them again, so the brand check only passes once code elsewhere fills them. The
 * date picker writes a yyyy-MM-dd string through formatString2Date. On submit, the trimmed date
 * and mileage are validated, and EvaluateFastAsync builds its parameters from the copied fields
 * off the UI thread. Gaps and failures end in toasts and leave the screen open.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quick valuation form: brand, registration date and mileage. When the checks pass, onClick sends
 * the request, and a success opens MyEvaluationActivity.
 */
public class EvaluateFastActivity extends BaseActivity implements View.OnClickListener,IAsynActivity{
	private Button btn_navigate_left,btn_navigate_right,evaluate_btn;
	private TextView title;
	/**
	 * Public static so that code outside this instance can set the chosen brand text; findViews
	 * reassigns it on every creation.
	 */
	public static TextView brand_tv;
	private TextView register_date_tv;
	private EditText mileage_et;
	private HttpHelper mHttpHelper;
	/**
	 * Nulled by onClick before each brand picker launch; submission needs all three to be non-null
	 * and non-empty.
	 */
	public static String brand_id,brand_series_id,brand_config_id;
	/**
	 * Trimmed snapshots of the date and mileage, taken on submit and read by getRequestParams on
	 * the worker thread.
	 */
	private String register_date,lichen;

	public static final String TAG="EvaluateFastActivity";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.evaluate_fast_act_layout);
        // Views must be found before bindEvent attaches listeners, and mHttpHelper must exist
        // before a click can start a task.
        findViews();
        initialization();
        bindEvent();
	}
	
	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
		brand_tv.setOnClickListener(this);
		register_date_tv.setOnClickListener(this);
		evaluate_btn.setOnClickListener(this);
	}
	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText("快速评估");
		
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left); 
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_left.setVisibility(View.VISIBLE);
		btn_navigate_right.setVisibility(View.GONE);
		
		brand_tv = (TextView) findViewById(R.id.brand_tv);
		register_date_tv = (TextView) findViewById(R.id.register_date_tv);
		mileage_et = (EditText) findViewById(R.id.mileage_et);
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
		mHttpHelper = new HttpHelper();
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
	public void onClick(View v) {
		switch(v.getId()){
		// Drops the previous brand ids and text before the picker opens, so an abandoned choice
		// cannot pass validation.
		case R.id.brand_tv:
			//取消内存中品牌数据
			brand_id = null;
			brand_series_id = null;
			brand_config_id = null;
			
			try{
				brand_tv.setText("");
			}catch(Exception e){
				e.printStackTrace();
			}
			Intent brandActivityIntent = new Intent(EvaluateFastActivity.this,BrandActivity.class);
			brandActivityIntent.putExtra("actTag", "EvaluateFastActivity");
			startActivity(brandActivityIntent);
			break;
		case R.id.register_date_tv:
			showDatePickerDialog(register_date_tv);
			break;
			
		case R.id.evaluate_btn:
			// Values are trimmed here, so input of only spaces fails the empty checks below.
			register_date = register_date_tv.getText().toString().trim();
			lichen = mileage_et.getText().toString().trim();
			
			// Brand is checked before date and mileage; the first failure shows its toast and
			// returns without starting a task.
			if(brand_id==null || brand_id.equals("") || brand_series_id==null || brand_series_id.equals("") || brand_config_id==null || brand_config_id.equals("")){
				Toast.makeText(EvaluateFastActivity.this, "请选择品牌", Toast.LENGTH_SHORT).show();
				return;
			}
			if(register_date==null||register_date.equals("") || lichen==null || lichen.equals("")){
				Toast.makeText(EvaluateFastActivity.this, "信息不全", Toast.LENGTH_SHORT).show();
				return;
			}
			// A new task is needed per accepted click, because an AsyncTask instance can be
			// executed only once.
			new EvaluateFastAsync().execute();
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

                    // Builds an unpadded "Y-M-D" string and lets formatString2Date pad the month
                    // and day.
                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                    	// monthOfYear is zero-based
                    	register_date_tv.setText(formatString2Date(new StringBuilder()
                                				.append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString()));
                    }

                   
                }, mCalendar.get(Calendar.YEAR), mCalendar
                        .get(Calendar.MONTH), mCalendar
                        .get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();
	}

/**
 * Parses with pattern yyyy-M-d and reformats as yyyy-MM-dd, so "Y-3-7" becomes "Y-03-07". On a
 * ParseException it logs and returns "", which the submit check treats as a missing date.
 */
public String formatString2Date(String date){
	SimpleDateFormat original_sdf = new SimpleDateFormat("yyyy-M-d");
	SimpleDateFormat target_sdf = new SimpleDateFormat("yyyy-MM-dd");
	String result = "";
	try {
		result = target_sdf.format(original_sdf.parse(date));
	} catch (ParseException e) {
		e.printStackTrace();
		Log.i(TAG,e.getMessage());
	}
	return result;
}

/**
 * 获取请求参数
 */
private ArrayList<NameValuePair> getRequestParams(){
	
	// Order: credentials, brand and series ids, mileage, registration date, then the user id when
	// one is stored.
	ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	
	try{
		BasicNameValuePair bnvp = new BasicNameValuePair("appKey","YOUR_APP_KEY");
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("appToken","YOUR_APP_TOKEN");
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("brand_id",brand_id);
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("brand_series_id",brand_series_id);
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("lichen",lichen);
		paramsList.add(bnvp);
		
		bnvp = new BasicNameValuePair("shangpai_date",register_date);
		paramsList.add(bnvp);
		
		// A stored non-empty user_id is sent as owner_manager_id; when none is stored, the pair is
		// omitted.
		String user_id = MainActivity.mSharedPreferences.getString("user_id", null);
		if(user_id!=null && !"".equals(user_id)){
			bnvp = new BasicNameValuePair("owner_manager_id",user_id);
			paramsList.add(bnvp);	
		}
	}catch(Exception e){
		Log.i(TAG,"e.getmessage="+e.getMessage());
	}

	return paramsList;
}

/**
 * 网络请求线程
 */
class EvaluateFastAsync extends AsyncTask<String, String, String>{

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Set on the UI thread before the request; onPostExecute restores the label.
		evaluate_btn.setText("提交中...");
	}
	@Override
	protected String doInBackground(String... params) {
		// Stays null if the string resource is missing or the POST throws HttpException, which
		// leads to the network-error toast.
		String data = null;
		try {
			data  = 
					mHttpHelper.httpPost(getResources().getString(R.string.get_car_evaluation_list_url), getRequestParams());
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
		
		Log.i(TAG,"result="+result);
		evaluate_btn.setText("开始快速评估");
		// A null or empty body counts as no response. Otherwise a non-object body or a missing or
		// non-boolean is_success throws JSONException and shows the failure toast.
		if(result!=null && !result.equals("")){
			
			//解析Json
			try {
				JSONObject obj = new JSONObject(result);
				if(obj.getBoolean("is_success")){
					Toast.makeText(EvaluateFastActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					// MyEvaluationActivity starts before this screen finishes, so going back from
					// it does not return here.
					startActivity(new Intent(EvaluateFastActivity.this,MyEvaluationActivity.class));
					finish();
					
					
				}else{
					Toast.makeText(EvaluateFastActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(EvaluateFastActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(EvaluateFastActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}
		
	}
	
}

}
