/*
 * Static helpers that read and write login and device-token state in two private preference files.
 * The LOAD_DATA file holds the logged-in user's name, id, type and nick. The file named by
 * LOAD_EMAIL_HISTERY_DATA_KEY holds the email history, the need-new-login flag, the soft token and
 * the token-upload flag. A stored username is what marks a login: getLoadUserInfo returns null
 * without one, and logout raises the need-new-login flag and nulls all four user keys. Every write
 * uses commit, which saves synchronously.
 */
package com.zaldalix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldalix.modle.User;

public class SharedPrefrenceDataUtils {
	
	public static final String LOAD_DATA="load_data";
	public static final String LOAD_USERNAME_KEY="load_userName_key";
	/**
	 * This key stores the user id whatever its text says. Changing the text would orphan ids that
	 * are already saved.
	 */
	public static final String LOAD_USERID_KEY="load_password_key";
	public static final String LOAD_USERTYPE_KEY="load_usertype_key";
	public static final String LOAD_NEEDNEWLOAD="load_neednewload";
	public static final String LOAD_USERNICK_KEY="load_usernick_key";
	public static final String LOAD_EMIAL_KEY="load_emial_key";
	
	/**
	 * This is used as a preference file name, not as a key inside a file.
	 */
	public static final String LOAD_EMAIL_HISTERY_DATA_KEY="load_email_histery_data";
	
	public static final String SOFT_TOKEN="soft_token";
	public static final String WRITE_TOKEN_SUCCESS="wt_success";
	
	public static void writeLoadData(Context context,String username,String userid,String usertype,String nick)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(LOAD_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(LOAD_USERNAME_KEY, username);
		editor.putString(LOAD_USERID_KEY, userid);
		editor.putString(LOAD_USERTYPE_KEY, usertype);
		editor.putString(LOAD_USERNICK_KEY, nick);
		editor.commit();
	}
	
	public static void logout(Context context){
		operatorNewLoadUser(context, true);
		// Passing null to putString removes the key, so afterwards getLoadUserName and
		// getLoadUserId return null and getLoadUserInfo returns null.
		writeLoadData(context, null, null, null, null);
	}
	
	public static User getLoadUserInfo(Context context){
		User user=null;
		SharedPreferences sharedPreferences = context.getSharedPreferences(LOAD_DATA, Context.MODE_PRIVATE);
		// A User is built only when a username exists. A missing id or type then reads as "-1",
		// and a missing nick as "".
		if(sharedPreferences.getString(LOAD_USERNAME_KEY, null)!=null){
			user=new User();
			user.setUserName(sharedPreferences.getString(LOAD_USERNAME_KEY,""));
			user.setUserId(sharedPreferences.getString(LOAD_USERID_KEY,"-1"));
			user.setUserType(sharedPreferences.getString(LOAD_USERTYPE_KEY,"-1"));
			user.setNick(sharedPreferences.getString(LOAD_USERNICK_KEY,""));
		}
		return user;
	}
	
	public static String getLoadUserName(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(LOAD_DATA, Context.MODE_PRIVATE);
		return sharedPreferences.getString(LOAD_USERNAME_KEY,null);
	}
	
	public static String getLoadUserId(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(LOAD_DATA, Context.MODE_PRIVATE);
		return sharedPreferences.getString(LOAD_USERID_KEY,null);
	}

	public static String[] getLoadEmailArray(Context context){
		String result=null;
		SharedPreferences sharedPreferences = context.getSharedPreferences(LOAD_EMAIL_HISTERY_DATA_KEY, Context.MODE_PRIVATE);
		result=sharedPreferences.getString(LOAD_EMIAL_KEY, null);
		if(result!=null)
			return result.split(",");
		else
			return null;
	}
	
	public static boolean isNeedNewLoad(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(LOAD_EMAIL_HISTERY_DATA_KEY, Context.MODE_PRIVATE);
		// Defaults to true, so a new login is required until someone writes false.
		return sharedPreferences.getBoolean(LOAD_NEEDNEWLOAD, true);
	}
	
	public static void operatorNewLoadUser(Context context,boolean bl)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(LOAD_EMAIL_HISTERY_DATA_KEY, Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(LOAD_NEEDNEWLOAD, bl).commit();
	}
	
	public static void writeHistoryEmailKey(Context context,String key)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(LOAD_EMAIL_HISTERY_DATA_KEY, Context.MODE_PRIVATE);
		String result=sharedPreferences.getString(LOAD_EMIAL_KEY, "");
		// The first key is stored alone. Later keys are appended after a comma only when the
		// joined string does not already contain them, so writing "a" twice keeps a single "a".
		if(sharedPreferences.getString(LOAD_EMIAL_KEY, "").length()==0)
		{
			result=key;
		}else if(!sharedPreferences.getString(LOAD_EMIAL_KEY, "").contains(key))
		{
			result=sharedPreferences.getString(LOAD_EMIAL_KEY, "")+","+key;
		}
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(LOAD_EMIAL_KEY, result);
		edit.commit();
	}
	
	public static String getSoftToken(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(LOAD_EMAIL_HISTERY_DATA_KEY, Context.MODE_PRIVATE);
		// This returns null until TokenUtil saves a token after a successful upload.
		return sharedPreferences.getString(SOFT_TOKEN, null);
	}
	
	public static void writeSoftToken(Context context,String token){
		SharedPreferences sharedPreferences = context.getSharedPreferences(LOAD_EMAIL_HISTERY_DATA_KEY, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(SOFT_TOKEN, token).commit();
	}

	public static boolean isWriteTokenSuccessed(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(LOAD_EMAIL_HISTERY_DATA_KEY, Context.MODE_PRIVATE);
		// Defaults to false. writeToken resets it to false at the start of every upload.
		return sharedPreferences.getBoolean(WRITE_TOKEN_SUCCESS, false);
	}

    public static void writeTokenSuccessed(Context context,boolean bl){
		SharedPreferences sharedPreferences = context.getSharedPreferences(LOAD_EMAIL_HISTERY_DATA_KEY, Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(WRITE_TOKEN_SUCCESS, bl).commit();
	}
	
}
