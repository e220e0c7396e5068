/*
 * Builds one of two dialogs chosen by the type code given to the constructor: a cancelable,
 * indeterminate progress dialog showing the message, or a titled confirm dialog whose two buttons
 * use resource strings. showDialog creates and shows the dialog for that type. dismissDialog
 * closes only the progress dialog, because no reference to the confirm dialog is kept.
 */
package com.zaldalix.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torletia.ui.R;

public class DialogUtil {
	private Context mContext;
	/**
	 * Expected to be PROGRESS_DIALOG or CONFIRM_DIALOG. Any other value makes showDialog do
	 * nothing.
	 */
	private int type;
	private String title;
	private String message;
	public static final int PROGRESS_DIALOG=0;
	public static final int CONFIRM_DIALOG=1;
	
	private ProgressDialog mProgressDialog;
	private AlertDialog.Builder mBuilder;
	
	public DialogUtil(Context context,int type,String title,String message)
	{
		mContext=context;
		this.type=type;
		this.title=title;
		this.message=message;
	}
	
	public void showDialog()
	{
		switch(type)
		{
		case PROGRESS_DIALOG:
			try{
				// The arguments are an empty title, then indeterminate and cancelable both true.
				// On any exception it is printed and the field stays null, so dismissDialog does
				// nothing.
				mProgressDialog=ProgressDialog.show(mContext, "", message, true, true);
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		case CONFIRM_DIALOG:
			mBuilder=new AlertDialog.Builder(mContext);
			mBuilder.setTitle(title).setMessage(message).setPositiveButton(mContext.getResources()
					.getString(R.string.txt_define), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setNegativeButton(mContext.getResources()
							.getString(R.string.txt_cancel), new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
					}).show();
			break;
		}
	}
	
	public void dismissDialog()
	{
		// This is safe to call before showDialog or for the confirm type, since the null check
		// skips the call.
		if(mProgressDialog!=null)
		{
			mProgressDialog.dismiss();
		}
	}

}
