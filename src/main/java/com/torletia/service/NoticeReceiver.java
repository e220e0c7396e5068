/*
 * Turns a broadcast whose action equals the string "NoticeReceiver" into a status-bar notification
 * that opens MainActivity. The notification id, title and text come from the intent extras under
 * the keys defined here. Broadcasts with other actions are ignored.
 */
package com.torletia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torletia.ui.MainActivity;
import com.torletia.ui.R;

public class NoticeReceiver extends BroadcastReceiver {

	public static final String TAG = "NoticeReceiver";
	public static final String NOTIFICATION_ID = "notification_Id";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";

	/**
	 * Action flags
	 */
	public static final String ACT_FLAG = "act_flag";
	
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(TAG)){
			Log.i(TAG, "intent.getAction().equals(TAG)");
			// If no id is supplied it defaults to -1, and such notifications then replace one
			// another.
			int notificationId = intent.getIntExtra(NOTIFICATION_ID, -1);
			String title = intent.getStringExtra(TITLE);
	        String content = intent.getStringExtra(CONTENT);
	        showNotification(context, notificationId, title,content, MainActivity.class);
		}
	}
	
    public void showNotification(Context context, int notificationId, String contentTitle, String contentText,Class<?> cls){
		  NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		  Notification mNotification = new Notification(R.drawable.notic_icon,
		    context.getResources().getString(R.string.app_name),System.currentTimeMillis());
		  mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		  mNotification.vibrate = new long[] { 0, 500, 100, 500, 100, 500};   
	      mNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
	      // Only the default sound remains. Vibration comes from the explicit pattern set above.
	      mNotification.defaults = Notification.DEFAULT_SOUND;//声音默认       
		  Intent notificationIntent = new Intent(context, cls);
		  // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
		  // PendingIntent to the same activity.
		  PendingIntent mPendIntent = PendingIntent.getActivity(context,
		    0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		  mNotification.setLatestEventInfo(context, contentTitle, contentText, mPendIntent);
		  mNotificationManager.notify(notificationId, mNotification);
   }
}
