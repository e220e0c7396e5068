/*
 * Runs the app's tabbed main screen and its start-up work. onCreate offers to open location
 * settings when GPS is off, starts LocationService, refreshes token state, builds eight TabHost
 * tabs and a progress notification, then starts a background version check. Five bottom buttons go
 * through onClick and the static tab methods, which pick a tab and recolor the icons and labels;
 * the static fields let other screens call those methods once onCreate has run. When the server
 * reports a newer version and the user accepts, the APK is downloaded to external storage with
 * progress shown in the notification, and the installer opens only if the file's package name and
 * signatures match the installed app. onResume asks the server for a device token until one is
 * stored, and the back key needs two presses within one second before an exit dialog appears.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.modle.NewVersion;
import com.zaldalix.util.SharedPrefrenceDataUtils;
import com.zaldalix.util.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.torletia.service.LocationService;
import com.torletia.tools.HttpHelper;
import com.torletia.tools.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity implements View.OnClickListener {

	public static final String TAG = "MainActivity";
	/**
	 * Static so the static tab methods can reach them; all five are wired to onClick in bindView.
	 */
	private static RelativeLayout btn_car;						//地图
	private static RelativeLayout btn_hot;						//二手车
	private static RelativeLayout btn_square;					//发布
	private static RelativeLayout btn_administer;				//管理
	private static RelativeLayout btn_publish;					//经纪人

	/**
	 * Each tab switch gives exactly one icon its pressed drawable and one label the red color, and
	 * resets the others to normal and gray.
	 */
	private static ImageView tab_map_icon;
	private static TextView tab_map_text;
	private static ImageView tab_buy_icon;
	private static TextView tab_buy_text;
	private static ImageView tab_guangchang_icon;
	private static TextView tab_guangchang_text;
	private static ImageView tab_jingjiren_icon;
	private static TextView tab_jingjiren_text;
	private static ImageView tab_publish_icon;
	private static TextView tab_publish_text;

	/**
	 * Resolved once in initialization so the static tab methods can color labels without
	 * Resources; both stay 0 until initialization runs.
	 */
	static int red;
	static int gray;

	/**
	 * Milliseconds a first back press stays armed before the timer clears isExit.
	 */
	private static final int EXIT_TIMEOUT = 1000;

	/**
	 * True while a reset task is pending on tExit, so repeated presses never schedule more than
	 * one.
	 */
	private static boolean hasTask = false;
	private Timer tExit;

	private JsonUtils mJsonUtils;
	/**
	 * Set only when the user accepts the update dialog; DownloadFileAsync reads it in
	 * doInBackground.
	 */
	private String fileURL;
	private File rootDir;
	/**
	 * rootDir plus fileName is the single path the download writes to and the signature check and
	 * installer read from.
	 */
	private String fileName;
	private NewVersion newVersion;
	/**
	 * Starts at -1 so the first real percentage always differs and gets posted.
	 */
	private int lastProgress = -1;

	private GetNewVersion mGetNewVersion;
	private NotificationManager mNotificationManager;
	/**
	 * Built in findViews and posted with id 0; the update dialog shows it, DownloadFileAsync
	 * updates and cancels it.
	 */
	private Notification notification;
	private RemoteViews contentView;
	private PendingIntent contentIntent;

	/**
	 * Static so toUserInfoPage, toLoadPage and the set*Tab methods work from other screens; they
	 * depend on findViews having run.
	 */
	private static TabHost mTabHost;
	public static Intent locationIntent;
	private boolean isExit = false;   //退出状态 true  未退出

	/**
	 * Opened at the end of onCreate as "user_info"; onResume and the static tab methods read it,
	 * so they rely on onCreate having finished.
	 */
	public static SharedPreferences mSharedPreferences;
	public static SharedPreferences.Editor mEditor;   //SharedPreferences

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// Only the GPS provider is checked; the negative button just dismisses, and start-up
		// continues either way.
		if (!isOPen(MainActivity.this)) {               //gps未打开
			//让用户选择是否打开gps
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
			.setTitle("打开GPS")
			.setMessage("应用程序需要取得您的位置信息")
			.setPositiveButton("打开GPS",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent myIntent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					MainActivity.this.startActivity(myIntent);
				}
			}).setNegativeButton(getResources().getString(R.string.txt_cancel), null);
			builder.show();
		}

		SharedPrefrenceDataUtils.operatorNewLoadUser(this, true);  
		initialization();    //初始化 变量等数据    
		TokenUtil.initToken(this);
		// The token is written again only when a user id is stored and the earlier write was not
		// recorded as successful.
		if (SharedPrefrenceDataUtils.getLoadUserId(this) != null
				&& !SharedPrefrenceDataUtils.isWriteTokenSuccessed(this)) {  //用户已登陆 且token没有写入成功
				TokenUtil.writeToken(this,
					SharedPrefrenceDataUtils.getLoadUserId(this), SharedPrefrenceDataUtils.getSoftToken(this), true);    //写入Token
		}


		// findViews must run after initialization so onClick and the tab methods have red and gray
		// available, and it creates the notification the update flow posts.
		findViews();
		bindView();		

		//获取远程文件 版本数据          AsyncTask 异步方式  调用 doInBackground 等方法
		mGetNewVersion = new GetNewVersion();
		// Started after initialization and findViews because the task uses mJsonUtils and, on
		// accept, the notification built there.
		mGetNewVersion.execute();
		mSharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}

	/**
	 * 检测GPS是否打开
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置（结果未使用）
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Network-only location counts as off here, so onCreate still prompts and the exit dialog
		// adds no GPS hint.
		return gps;
	}

	@Override
	protected void onPause() {//onPause是MainActivity退到后台 onDestroy 他自身被销毁
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onResume() {//在onCreate之后自动调用
		super.onResume();
		// The analytics resume call pairs with the pause call in onPause.
		MobclickAgent.onResume(this);
		Log.i(TAG, "onResume");

		// Runs on every resume, so a request is sent each time the activity comes back until a
		// non-empty token is committed.
		if(mSharedPreferences.getString("device_token", "").equals("")){
			Log.i(TAG, "无设备号device_token号，要重新获取");
			try {
				new GetDeviceTokenAsync().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void initialization() {

		// Kept static so onDestroy and the exit dialog stop the same service this call starts.
		locationIntent = new Intent(this, LocationService.class);   //开启LocationService服务

		startService(locationIntent);
		tExit = new Timer();
		mJsonUtils = new JsonUtils();
		rootDir = Environment.getExternalStorageDirectory();     //获取外部存储路径
		// The APK name is the app name plus ".apk", e.g. a name "Foo" gives Foo.apk in the
		// external storage root.
		fileName = getResources().getString(R.string.app_name) + ".apk";
		red = getResources().getColor(R.color.red);
		gray = getResources().getColor(R.color.gray);
	}

	public void findViews() {

		btn_car = (RelativeLayout) findViewById(R.id.radio_car);
		btn_hot = (RelativeLayout) findViewById(R.id.radio_hot);
		btn_publish = (RelativeLayout) findViewById(R.id.radio_publish);
		btn_square = (RelativeLayout) findViewById(R.id.radio_square);
		btn_administer = (RelativeLayout) findViewById(R.id.radio_administer);

		tab_map_icon = (ImageView) findViewById(R.id.tab_map_icon);
		tab_buy_icon = (ImageView) findViewById(R.id.tab_buy_icon);
		tab_jingjiren_icon = (ImageView) findViewById(R.id.tab_jingjiren_icon);
		tab_publish_icon = (ImageView) findViewById(R.id.tab_publish_icon);
		tab_guangchang_icon = (ImageView) findViewById(R.id.tab_guangchang_icon);

		tab_map_text = (TextView) findViewById(R.id.tab_map_text);
		tab_buy_text = (TextView) findViewById(R.id.tab_buy_text);
		tab_jingjiren_text = (TextView) findViewById(R.id.tab_jingjiren_text);
		tab_publish_text = (TextView) findViewById(R.id.tab_publish_text);
		tab_guangchang_text = (TextView) findViewById(R.id.tab_guangchang_text);

		mTabHost = getTabHost();    //获取TabHost
		// These tags are the keys every setCurrentTabByTag call in this class uses; there are
		// eight tabs for five buttons because the broker and admin buttons each choose between a
		// content tab and a login tab.
		TabSpec mainTab = mTabHost.newTabSpec("main_tab");    //1.首页	
		mainTab.setIndicator("Main");                  //设置标题
		mainTab.setContent(new Intent(this, ZaldaLixAppActivity.class));   //设置对应的intent
		mTabHost.addTab(mainTab);         //添加TabSpec
		TabSpec carTab = mTabHost.newTabSpec("car_tab");      //2.地图
		carTab.setIndicator("Explorer");
		carTab.setContent(new Intent(this, MapCarActivity.class));
		mTabHost.addTab(carTab);
		TabSpec hotTab = mTabHost.newTabSpec("hot_tab");      //3.二手车
		hotTab.setIndicator("hotTab");
		hotTab.setContent(new Intent(this, BuyCarActivity.class));
		mTabHost.addTab(hotTab);
		TabSpec publishTab = mTabHost.newTabSpec("publish_tab");    //4.经纪人
		publishTab.setIndicator("publishTab");
		publishTab.setContent(new Intent(this, JinjirenActivity.class));
		mTabHost.addTab(publishTab);
		TabSpec jingjiren_loadTab = mTabHost.newTabSpec("jingjiren_login");    //5.经纪人登陆   loadTab
		jingjiren_loadTab.setIndicator("jingjirenloadTab");
		jingjiren_loadTab.setContent(new Intent(this, JingjirenLoginActivity.class));
		mTabHost.addTab(jingjiren_loadTab);
		TabSpec squareTab = mTabHost.newTabSpec("square_tab");    //6.发布
		squareTab.setIndicator("squareTab");
		squareTab.setContent(new Intent(this, PublishActivity.class));    //发布
		mTabHost.addTab(squareTab);
		TabSpec administerTab = mTabHost.newTabSpec("administer_tab");     //7.已登陆 跳转该Activity
		administerTab.setIndicator("administerTab");
		administerTab.setContent(new Intent(this, AdminActivity.class));
		mTabHost.addTab(administerTab);		
		TabSpec loadTab = mTabHost.newTabSpec("user_load_tab");    //8.未登陆 跳转该Activity
		loadTab.setIndicator("loadTab");
		loadTab.setContent(new Intent(this,LoginSquareActivity.class));
		mTabHost.addTab(loadTab);


		// No button highlight is set here; setMain gives the same all-gray state.
		mTabHost.setCurrentTabByTag("main_tab");    //第一个进入的tab页为首页

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The notifi_view layout holds the progressbar that onProgressUpdate advances.
		contentView = new RemoteViews(getPackageName(), R.layout.notifi_view);
		//显示状态栏内容  
		notification = new Notification(R.drawable.small_icon,   //设置状态栏的图标
				getResources().getString(R.string.txt_renew_start), //显示在 状态栏的通知文本提示
				System.currentTimeMillis());     //这里的时间表示通知被创建的时间   
		notification.contentView = contentView;
		contentIntent = PendingIntent.getActivity(this, R.string.app_name,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		// FLAG_NO_CLEAR keeps the progress notification from being swiped away; it goes only
		// through the cancel(0) calls in DownloadFileAsync.
		notification.flags = Notification.FLAG_NO_CLEAR;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPrefrenceDataUtils.operatorNewLoadUser(getApplicationContext(), true);
		// Stops the service started in initialization, also when the exit dialog already stopped
		// it.
		stopService(locationIntent);
	}

	public static void toUserInfoPage(){   //跳转管理界面
		// Both helpers switch only the tab; the bottom-bar icons and colors keep whatever state
		// they had.
		mTabHost.setCurrentTabByTag("administer_tab");  
	}

	public static void toLoadPage(){       //跳转登陆界面
		mTabHost.setCurrentTabByTag("user_load_tab");   
	}

	public void bindView() {

		// All five buttons share this activity as listener; onClick tells them apart by view id.
		btn_car.setOnClickListener(this);   //地图
		btn_hot.setOnClickListener(this);   //二手车
		btn_publish.setOnClickListener(this);  //经纪人
		btn_square.setOnClickListener(this);
		btn_administer.setOnClickListener(this);        //广场
	}

	@Override
	public void onClick(View v) {

		// Map, used-car and square switch directly; the broker and admin buttons call the static
		// methods, which first choose a tab from the stored login.
		switch (v.getId()) {
		case R.id.radio_car:
			mTabHost.setCurrentTabByTag("car_tab");  
			tab_map_icon.setImageResource(R.drawable.map_tab_pressed);
			tab_buy_icon.setImageResource(R.drawable.buy_tab);
			tab_jingjiren_icon.setImageResource(R.drawable.jijiren_tab);
			tab_publish_icon.setImageResource(R.drawable.sell_tab);
			tab_guangchang_icon.setImageResource(R.drawable.square_tab);

			tab_map_text.setTextColor(getResources().getColor(R.color.red));
			tab_buy_text.setTextColor(getResources().getColor(R.color.gray));
			tab_jingjiren_text.setTextColor(getResources().getColor(R.color.gray));
			tab_publish_text.setTextColor(getResources().getColor(R.color.gray));
			tab_guangchang_text.setTextColor(getResources().getColor(R.color.gray));
			break;

		case R.id.radio_hot:
			mTabHost.setCurrentTabByTag("hot_tab");
			tab_map_icon.setImageResource(R.drawable.map_tab);
			tab_buy_icon.setImageResource(R.drawable.buy_tab_pressed);
			tab_jingjiren_icon.setImageResource(R.drawable.jijiren_tab);
			tab_publish_icon.setImageResource(R.drawable.sell_tab);
			tab_guangchang_icon.setImageResource(R.drawable.square_tab);

			tab_map_text.setTextColor(getResources().getColor(R.color.gray));
			tab_buy_text.setTextColor(getResources().getColor(R.color.red));
			tab_jingjiren_text.setTextColor(getResources().getColor(R.color.gray));
			tab_publish_text.setTextColor(getResources().getColor(R.color.gray));
			tab_guangchang_text.setTextColor(getResources().getColor(R.color.gray));
			break;

		case R.id.radio_publish:
			setJingjirenAdminTab();
			break;

		case R.id.radio_square:
			mTabHost.setCurrentTabByTag("square_tab");
			tab_map_icon.setImageResource(R.drawable.map_tab);
			tab_buy_icon.setImageResource(R.drawable.buy_tab);
			tab_jingjiren_icon.setImageResource(R.drawable.jijiren_tab);
			// The square button lights the tab_publish icon and label, while setAdminTab lights
			// tab_guangchang.
			tab_publish_icon.setImageResource(R.drawable.sell_tab_pressed);
			tab_guangchang_icon.setImageResource(R.drawable.square_tab);

			tab_map_text.setTextColor(getResources().getColor(R.color.gray));
			tab_buy_text.setTextColor(getResources().getColor(R.color.gray));
			tab_jingjiren_text.setTextColor(getResources().getColor(R.color.gray));
			tab_publish_text.setTextColor(getResources().getColor(R.color.red));
			tab_guangchang_text.setTextColor(getResources().getColor(R.color.gray));
			break;

		case R.id.radio_administer:
			setAdminTab();
			break;

		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key-down is consumed and never passed to super, so the default back handling never
		// starts from it; every other event goes to super.
		boolean result = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK   //按下的如果是BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// Example: a press at 0 ms arms isExit and schedules a reset at 1000 ms; a second
			// press at 600 ms opens the dialog, but one at 1200 ms is treated as a first press
			// again.
			if(!isExit){
				isExit = true;    //第一次按下返回键
				Toast.makeText(this, getResources().getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();
				if (!hasTask) {  
					hasTask = true;
					// The TimerTask runs on the timer's thread and clears both flags there.
					tExit.schedule(new TimerTask() {
						@Override
						public void run() {
							Log.i(TAG, "run()");
							isExit = false;   //超时后重置
							hasTask = false;
						}
					}, EXIT_TIMEOUT);
				}
			}else{

				String extraMsg = "";
				try {
					// The GPS hint is added only when GPS is on; a failing check leaves the
					// message without it.
					if(isOPen(this)){
						extraMsg = "已打开了GPS，若不继续使用，建议关闭。";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
				mBuilder.setTitle("温馨提示:");
				mBuilder.setMessage("是否确认退出APP?"+extraMsg);
				mBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stops location, closes the activity, then opens location settings if GPS
						// is still on so the user can switch it off.
						stopService(locationIntent);  //停止定位
						finish();
						if(isOPen(MainActivity.this)){//如果GPS开启 同时调出gps设置选项
							startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					}
				});
				mBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining or cancelling disarms the exit, so the next back press needs
						// the two-press sequence again.
						isExit = false;
					}
				});
				mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						isExit = false;
					}
				});
				mBuilder.create().show();
			}


		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	private String getVersionName() {
		// Stays null when the package info can't be read; onPostExecute skips the update check in
		// that case.
		String version = null;
		// 获取packagemanager的实例
		try {
			PackageManager packageManager = getPackageManager();
			// getPackageName()是你当前类的包名
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Compares dotted versions part by part, numbers as numbers: "1.10" is newer than "1.9".
	 */
	private static int compareVersion(String a, String b) {
		// Example: "1.10" vs "1.9" compares 10 with 9 and is positive; parts that aren't 1 to 18
		// digits compare as text ignoring case; with an equal prefix the longer one wins, so
		// "1.2.0" is newer than "1.2".
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < x.length && i < y.length; i++) {
			int d = x[i].matches("\\d{1,18}") && y[i].matches("\\d{1,18}")
					? Long.compare(Long.parseLong(x[i]), Long.parseLong(y[i])) : x[i].compareToIgnoreCase(y[i]);
			if (d != 0) {
				return d;
			}
		}
		return x.length - y.length;
	}

	/**
	 * 检查安装包的包名和签名是否与当前应用一致
	 */
	private boolean hasMatchingSignature(File file) {
		// Returns false when the archive can't be parsed, has no signatures, names another
		// package, or anything throws.
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null
					|| archiveInfo.signatures.length == 0
					|| !getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = packageManager.getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null) {
				return false;
			}
			// Compared as sets, so signature order doesn't matter and duplicates collapse; both
			// sides must hold the same signatures.
			return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 打开文件
	 */
	private void openFile(File file) {

		Intent intent = new Intent();
		// NEW_TASK and the APK MIME type hand the file to the system package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * 从远程获取更新文件，并安装
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Progress arrives as a decimal string; at 100 the notification is removed and the
			// file is opened only if its signature matches, otherwise deleted.
			if(Integer.parseInt(progress[0])>=100){
				// cancel(false) lets the copy loop finish but stops later publishProgress calls
				// from being delivered, and onCancelled runs instead of onPostExecute.
				cancel(false);                 //取消进度条更新
				mNotificationManager.cancel(0);
				File apkFile = new File(rootDir, fileName);
				if (hasMatchingSignature(apkFile)) {
					openFile(apkFile);
				} else {
					apkFile.delete();
				}
			}
			// Reposts only when the percentage changes below 100; with 1024-byte reads many chunks
			// map to the same percent and are skipped.
			if (lastProgress != Integer.parseInt(progress[0]) && Integer.parseInt(progress[0]) < 100) {
				lastProgress = Integer.parseInt(progress[0]);
				notification.contentView.setProgressBar(R.id.progressbar, 100,
						Integer.parseInt(progress[0]), false);
				mNotificationManager.notify(0, notification);
			}

		}

		@Override
		protected String doInBackground(String... aurl) {

			int count;

			try {
				URL u = new URL(fileURL);
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.connect();
				// The server's declared length is the divisor for every percentage.
				int lenghtOfFile = c.getContentLength();

				FileOutputStream f = new FileOutputStream(new File(rootDir,
						fileName));

				InputStream in = c.getInputStream();

				byte[] buffer = new byte[1024];
				long total = 0;
				// The loop ends when read returns -1 at end of stream (or 0).
				while ((count = in.read(buffer)) > 0) {
					total += count;
					f.write(buffer, 0, count);
					// total is a long, so total * 100 can't overflow; e.g. 5120 of 512000 bytes
					// gives 512000 / 512000 = 1, published as "1".
					publishProgress("" + (int) (total * 100 / lenghtOfFile));
				}
				f.close();

			} catch (Exception e) {
				e.printStackTrace();
				// A non-null string marks failure for onPostExecute; null means the copy
				// completed.
				return e.toString();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String error) {
			// A failed download: the progress notification goes and the user is told.
			if (error != null) {
				mNotificationManager.cancel(0);
				Toast.makeText(MainActivity.this, R.string.toast_deal_fail, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 获取版本信息线程
	 *
	 */
	class GetNewVersion extends AsyncTask<String, String, String> {


		@Override
		protected String doInBackground(String... params) {

			// The version endpoint comes from a string resource.
			String requestURL = getString(R.string.version_url);

			String strResult = "";

			HttpGet request = new HttpGet(requestURL);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response;
			try {

				// Any failure is swallowed, leaving strResult empty; getVersionInfo still gets it,
				// and the dialog needs a non-null NewVersion.
				response = httpClient.execute(request);
				// 请求和响应都成功了  返回响应的实体数据内容
				strResult = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
			}

			// Written on the background thread and read in onPostExecute, which runs on the UI
			// thread after this returns.
			newVersion = mJsonUtils.getVersionInfo(strResult);
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null version becomes the text "null"; "1.0" vs "null" compares "1" with "null" as
			// text and is negative, so the inner null check is what stops the dialog.
			if (newVersion != null && getVersionName() != null 
					&& compareVersion(getVersionName(), newVersion.getVersion()+"") < 0) {

				if(newVersion.getVersion() != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);
					builder.setTitle(getResources().getString(R.string.txt_renew_title));
					builder.setMessage(getResources().getString(
							R.string.txt_renew_message));
					builder.setPositiveButton(R.string.txt_define, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The link is read at click time, the notification is posted at 0%,
							// and then the download starts.
							fileURL = newVersion.getVersion_connect();
							Toast.makeText(MainActivity.this, R.string.txt_renew_progress_message, Toast.LENGTH_SHORT).show();
							mNotificationManager.notify(0, notification);
							new DownloadFileAsync().execute();
						}
					});


					// Declining does nothing; the check runs again on the next onCreate.
					builder.setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.create().show();
				}
			}
		}
	}

	/**
	 * 用于获取设备号异步操作
	 */
	class GetDeviceTokenAsync extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i(TAG, "准备获取设备号device_token");
		}

		@Override
		protected String doInBackground(String... params) {
			String data = null;
			try {
				// Only these two exceptions are caught; on either, data stays null and
				// onPostExecute logs the network branch.
				data = new HttpHelper().httpPost(getResources().getString(R.string.add_user_device_url), getRequestParams());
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
			Log.i(TAG, "result=" + result);

			if(result != null && !result.equals("")){
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only result_code 0 stores the token, which stops the request in onResume; a
					// missing key throws JSONException and is logged as failure.
					if(jsonObject.getInt("result_code") == 0){
						String device_token = jsonObject.getString("device_token");
						Log.i(TAG, "获取成功  device_token=" + device_token);
						mEditor.putString("device_token", device_token).commit();	
					}else{
						Log.i(TAG, "获取失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(TAG, "获取失败");
				}
			}else{
				Log.i(TAG, "网络或服务器异常  ");
			}
		}

	}

	private ArrayList<NameValuePair> getRequestParams() {

		// Always the same two pairs, appKey then appToken, sent with every device-token request.
		ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		BasicNameValuePair bnvp;
		try{

			bnvp = new BasicNameValuePair("appKey", "YOUR_APP_KEY");
			paramsList.add(bnvp);
			bnvp = new BasicNameValuePair("appToken", "YOUR_APP_TOKEN");
			paramsList.add(bnvp);
		}catch(Exception e){
			Log.i(TAG, "e.getmessage="+e.getMessage());
		}
		return paramsList;
	}

	/**
	 * 设置显示广场tab
	 */
	public static void setAdminTab() {
		//如果未登陆 切换到  loadTab
		//获取并判断用户类型
		if(mSharedPreferences.getString("user_id", null)!=null&&!"6".equals(mSharedPreferences.getString("user_type", null)))
		{
			// Admin tab only when a user_id is stored and user_type is not "6" (a missing type
			// counts as not "6"); otherwise the login tab. The square icon and label are lit in
			// both cases.
			mTabHost.setCurrentTabByTag("administer_tab");
		}
		else mTabHost.setCurrentTabByTag("user_load_tab");
		tab_map_icon.setImageResource(R.drawable.map_tab);
		tab_buy_icon.setImageResource(R.drawable.buy_tab);
		tab_jingjiren_icon.setImageResource(R.drawable.jijiren_tab);
		tab_publish_icon.setImageResource(R.drawable.sell_tab);
		tab_guangchang_icon.setImageResource(R.drawable.square_tab_pressed);

		tab_map_text.setTextColor(gray);	
		tab_buy_text.setTextColor(gray);
		tab_jingjiren_text.setTextColor(gray);
		tab_publish_text.setTextColor(gray);
		tab_guangchang_text.setTextColor(red);
	}
	/**
	 * 设置显示经纪人tab
	 */
	public static void setJingjirenAdminTab() {
		// The opposite test to setAdminTab: a stored user_id with user_type exactly "6" opens
		// publish_tab, anything else the broker login tab. For example user_type "3" leads here to
		// jingjiren_login but to administer_tab in setAdminTab.
		if(mSharedPreferences.getString("user_id", null)!=null&&"6".equals(mSharedPreferences.getString("user_type", null)))
		{
			mTabHost.setCurrentTabByTag("publish_tab");
		}
		else mTabHost.setCurrentTabByTag("jingjiren_login");
		tab_map_icon.setImageResource(R.drawable.map_tab);
		tab_buy_icon.setImageResource(R.drawable.buy_tab);
		tab_jingjiren_icon.setImageResource(R.drawable.jijiren_tab_pressed);
		tab_publish_icon.setImageResource(R.drawable.sell_tab);
		tab_guangchang_icon.setImageResource(R.drawable.square_tab);

		tab_map_text.setTextColor(gray);
		tab_buy_text.setTextColor(gray);
		tab_jingjiren_text.setTextColor(red);
		tab_publish_text.setTextColor(gray);
		tab_guangchang_text.setTextColor(gray);
	}
	/**
	 * 设置首页为显示tab
	 */
	public static void setMain() {

		// The home tab has no bottom button of its own, so every icon goes to normal and every
		// label to gray.
		mTabHost.setCurrentTabByTag("main_tab");
		tab_map_icon.setImageResource(R.drawable.map_tab);
		tab_buy_icon.setImageResource(R.drawable.buy_tab);
		tab_jingjiren_icon.setImageResource(R.drawable.jijiren_tab);
		tab_publish_icon.setImageResource(R.drawable.sell_tab);
		tab_guangchang_icon.setImageResource(R.drawable.square_tab);

		tab_map_text.setTextColor(gray);
		tab_buy_text.setTextColor(gray);
		tab_jingjiren_text.setTextColor(gray);
		tab_publish_text.setTextColor(gray);
		tab_guangchang_text.setTextColor(gray);
	}


}
