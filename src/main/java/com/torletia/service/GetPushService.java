/*
 * Runs as a foreground service that logs into an XMPP push server with the device token stored in
 * MainActivity's shared preferences, and turns each received chat message into a system
 * notification. onCreate pins the service in the foreground with a fixed notification. Each
 * onStart spawns a thread that calls connectService, which logs in only while the shared
 * CarApp.isLoginForPush flag is false, then announces availability and registers a chat listener.
 * Message bodies go to showNotification with ids from a static counter. onDestroy closes the
 * connection and clears the flag so that a later start logs in again.
 */
package com.torletia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.torletia.tools.CarApp;
import com.torletia.tools.XmppConnection;
import com.torletia.ui.MainActivity;
import com.torletia.ui.R;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class GetPushService extends Service {
	
	public static final String SAVE_SERVICE_PUSH_FILE_NAME = "service_push_data";
	
	private static final String TAG = "GetPushService";
	/**
	 * Pre-incremented for each pushed message, so ids count up from 1. Because it is static, the
	 * count carries over when the service is recreated in the same process.
	 */
	private static int notice_count = 0;

	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		//以前台服务方式运行
	    Notification mNotification = new Notification(R.drawable.notic_icon,
	    		getResources().getString(R.string.app_name),System.currentTimeMillis());
	    //点击Notification启动的Intent
	    Intent notificationIntent = new Intent(this,MainActivity.class);
	    // If MainActivity is already in the task, the activities above it are cleared instead of a
	    // second copy being stacked.
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    PendingIntent mPendIntent = PendingIntent.getActivity(this,
	      0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    mNotification.setLatestEventInfo(this, "神州龙", getResources().getString(R.string.app_name)+"app", mPendIntent);
	    // The service stays in the foreground with notification id 1 until stopForeground(true) in
	    // onDestroy removes it.
	    startForeground(1, mNotification);
	}

	/**
	 * onStart runs on the main thread, so the network login is moved to a separate thread to avoid
	 * blocking it.
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "onStart");
		/** 连接xmpp服务器 **/
		new Thread(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "run");
					connectService();
				}
			}).start();
		
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/************************************************************************
     * 描述: 连接XMPP服务器....
     ***********************************************************************/
	public void connectService() {
		try {
			Log.i(TAG, "connectService");
			SharedPreferences mSharedPreferences = MainActivity.mSharedPreferences;
			String device_token = mSharedPreferences.getString("device_token", "");
			Log.i(TAG, "device_token="+device_token);
			// A login happens only when a non-empty token is stored and no earlier start has
			// already logged in. Repeated onStart calls therefore do not register duplicate
			// listeners.
			if(!device_token.equals("") && device_token != null && !CarApp.isLoginForPush){
				XmppConnection.getConnection().login(device_token+"@push.example", "YOUR_PUSH_PASSWORD");
				// Sending an available presence is what tells the server this client can take
				// messages.
				Presence mPresence = new Presence(Presence.Type.available);
				XmppConnection.getConnection().sendPacket(mPresence);
				Log.i(TAG, "登录成功");
				// This is set only after login and presence succeed. If either one throws, the
				// catch blocks leave the flag false.
				CarApp.isLoginForPush = true;
				/** 监听推送消息 **/
				ChatManager mChatManager = XmppConnection.getConnection().getChatManager();
				// The listener is attached to every chat, whether the client or the server opened
				// it, so every incoming message in any chat becomes a notification.
				mChatManager.addChatListener(new ChatManagerListener() {
					@Override
					public void chatCreated(Chat chat, boolean createdLocally) {
						chat.addMessageListener(new MessageListener() {
							public void processMessage(Chat chat, Message message) {
								try{
									Log.i(TAG, "接收到服务器推送的消息："+message.getBody());
									// This runs on the connection's listener thread. Inside the
									// anonymous classes, GetPushService.this supplies the Context.
									showNotification(GetPushService.this, ++notice_count,
											"神州龙", message.getBody(), MainActivity.class);
									
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
					}
				});
			}
		} catch (XMPPException e) {
			e.printStackTrace();
			Log.i(TAG, "登录失败.."+e.getMessage());
			// Clearing the flag lets the next onStart try the login again.
			CarApp.isLoginForPush = false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "登录失败.."+e.getMessage());
			CarApp.isLoginForPush = false;
		}
	}
	
	/************************************************************************
     * 描述: Service销毁时断开连接....
  	 ***********************************************************************/
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		XmppConnection.closeConnection();
		// Reset after closing so that a new instance of the service starts a fresh login.
		CarApp.isLoginForPush = false;
		stopForeground(true);
	}
	
	/************************************************************************
     * 描述: 收到推送信息，Notification的提示方式....
  	 ***********************************************************************/
    public void showNotification(Context context, int notificationId, String contentTitle, String contentText, Class<?> cls){
		  NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		  Notification mNotification = new Notification(R.drawable.notic_icon,
		    context.getResources().getString(R.string.app_name),System.currentTimeMillis());
		  // The notification is removed once the user taps it.
		  mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		  //振动模式
	      mNotification.vibrate = new long[] { 0, 500, 100, 500, 100, 500};  
	      mNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
	      // This overrides the line above, leaving only the default sound. Vibration then comes
	      // solely from the explicit pattern: no delay, then three 500 ms buzzes separated by 100
	      // ms pauses.
	      mNotification.defaults = Notification.DEFAULT_SOUND;//声音默认
		  
		  //点击Notification启动的Intent
		  Intent notificationIntent = new Intent(context, cls);
		  notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they share one
		  // PendingIntent, and any tap opens the same activity.
		  PendingIntent mPendIntent = PendingIntent.getActivity(context,
		    0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		  mNotification.setLatestEventInfo(context, contentTitle, contentText, mPendIntent);
		  // Distinct ids keep messages as separate entries, while a repeated id replaces the
		  // earlier notification.
		  mNotificationManager.notify(notificationId, mNotification);
  }
}
