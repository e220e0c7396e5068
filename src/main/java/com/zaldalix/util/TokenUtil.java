/*
 * Registers a device token with the backend and, on success, with JPush. initToken makes a token
 * of "tk" plus the current millisecond time, but only when none is saved yet, and sends it without
 * a user id. writeToken clears the upload flag, then posts deviceType, the token and an optional
 * userId on a background thread. On a success reply it sets the JPush alias to the token and saves
 * the token. The upload flag returns to true only when the caller reports a logged-in user.
 */
package com.zaldalix.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.torletia.tools.HttpHelper;
import com.torletia.tools.JsonUtils;
import com.torletia.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TokenUtil {

	public static void initToken(Context context){
		Log.e("warn", "send token to service!");
		String token_temp=SharedPrefrenceDataUtils.getSoftToken(context);
		if(token_temp==null){
			// For example, "tk" followed by 1234567890123. The token is saved only after the
			// server accepts it, so failed uploads make later calls generate a new one.
			token_temp="tk"+System.currentTimeMillis();
			Log.e("Token", token_temp);
			writeToken(context, null,token_temp,false);
		}
		
	}

	public static void writeToken(final Context context,final String userId,final String token,final boolean userHasLoad){
		// The flag is cleared first, so a pending or failed upload reads as not done.
		SharedPrefrenceDataUtils.writeTokenSuccessed(context, false);
		Log.e("writeToken", "write token: userId = "+userId+",token = "+token);
		AsyncTask<Void, Void, String> task=new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				HttpHelper helper=new HttpHelper();
				List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("deviceType","1"));
				nameValuePairs.add(new BasicNameValuePair("deviceToken", token));
				// userId is sent only when it is non-null and not blank.
				if(userId!=null&&userId.trim().length()>0){
					nameValuePairs.add(new BasicNameValuePair("userId", userId));
				}

				try {
					return helper.httpPost(context.getResources().getString(R.string.serviceLink)+"/openapi/addUserDevice.json", nameValuePairs);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				}
				// On resource or HTTP errors the result is null, and onPostExecute then saves
				// nothing.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if(result!=null){
					List<Map<String, String>> results=JsonUtils.getDataFromJsonStr(result, null);
					// The upload counts as a success only when the first parsed result has
					// isSuccess equal to the string "true".
					if(results!=null&&results.size()>0&&results.get(0).get("isSuccess").equals("true")){
						// The alias is the token itself, and null tags are passed.
						JPushInterface.setAliasAndTags(context, token, null);
						//同时保存token到本地
						SharedPrefrenceDataUtils.writeSoftToken(context, token);
                        // The upload flag returns to true only for calls made with a logged-in
                        // user. initToken passes false, so after its upload the flag stays false.
                        if(userHasLoad){
			SharedPrefrenceDataUtils.writeTokenSuccessed(context, true);
			}
						Log.e("TokenLog", "Token send is Success!");
					}else{
						Log.e("TokenLog", "Token send is fail!");
					}
				}
			}

		};
		task.execute();
	}

}
