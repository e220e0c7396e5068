/*
 * A pull-to-refresh header with an arrow, a status label, a progress bar and a last-updated line.
 * Its owner drives it through state methods. pullToRefresh and releaseToRefresh swap the label and
 * turn the arrow between 0 and -180 degrees. refreshing swaps the arrow for the progress bar, and
 * reset returns to the pull label. The last-updated time is stored in SharedPreferences under a
 * key given by setUpdateKeyData, which must be called before refreshUpdateTime saves anything.
 */
package com.torletia.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torletia.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoadingLayout extends FrameLayout {

	/**
	 * Milliseconds, shared by the flip animation and the reset animation.
	 */
	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150; // 旋转动画的持续时间

	private static final String PREFRENCES_DATA_UPDATETIME_KEY = "pull_to_refresh_header_updatetime_data";
	private static final String PREFRENCES_UPDATAETIME_KEY = "pull_to_refresh_header_updatetime";
	private String defaultDateFormat = "MM-dd HH:mm";

	/**
	 * Formats every time shown or stored; setUpdateKeyData can replace it with another pattern.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(defaultDateFormat);
	private final ImageView headerImage;
	private final ProgressBar headerProgress;
	private final TextView headerText;
	private TextView updateDateTxt;
	private Context context;
	private String pullLabel;
	private String refreshingLabel;
	private String releaseLabel;
	private final Animation rotateAnimation;
	private final Animation resetRotateAnimation;
	private SharedPreferences spf;
	/**
	 * Remains null until setUpdateKeyData runs; while it is null, refreshUpdateTime only logs an
	 * error.
	 */
	private String dateKey = null;

	public LoadingLayout(Context context, final int mode, String releaseLabel, String pullLabel,
			String refreshingLabel) {
		super(context);
		this.context=context;
		// Update times are stored in this file under dateKey.
		spf = context.getSharedPreferences(PREFRENCES_DATA_UPDATETIME_KEY, Context.MODE_PRIVATE);
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		updateDateTxt = (TextView) header.findViewById(R.id.updateDateTxt);
		// Shows the current time until setUpdateKeyData replaces it with a stored value.
		updateDateTxt.setText(context.getResources().getString(R.string.update_to)+" "+sdf.format(new Date()));
		final Interpolator interpolator = new LinearInterpolator();
		// Rotates about the image's own centre, and fillAfter keeps the arrow at its end angle
		// once the animation is over, so it stays flipped while the release label is shown.
		rotateAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		rotateAnimation.setFillAfter(true);
		resetRotateAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		resetRotateAnimation.setInterpolator(interpolator);
		resetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		resetRotateAnimation.setFillAfter(true);
		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;
		// Mode 2 shows the upward arrow; any other mode shows the downward one.
		switch (mode) {
		case 2:
			headerImage.setImageResource(R.drawable.pulltorefresh_up_arrow);
			break;
		default:
			headerImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
			break;
		}
	}

	/**
	 * Makes the arrow visible again but does not clear its animation, so it keeps the last angle
	 * it was held at.
	 */
	public void reset() {
		headerText.setText(pullLabel);
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
	}

	/**
	 *  设置更新时间的sp key值
	 * @param dateFormat
	 * @param key
	 */
	public void setUpdateKeyData(String dateFormat, String key){
		defaultDateFormat = dateFormat;
		dateKey = key;
		// A null format keeps the current formatter; if the pattern is rejected, the exception is
		// printed and the previous formatter stays in use, even though defaultDateFormat already
		// holds the new pattern.
		if(dateFormat!=null){
			try{
				sdf = new SimpleDateFormat(dateFormat);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// A stored value for the key is shown exactly as it was saved; only when nothing is stored
		// is the current time formatted instead.
		updateDateTxt.setText(context.getResources().getString(R.string.update_to)+" "+(spf.getString(key, null)==null?sdf.format(new Date()):spf.getString(key, "")));
	}

	/**
	 * 刷新更新时间
	 * 必须使用setUpdateKeyData 方法设置sp的 key 值
	 */
	public void refreshUpdateTime(){
		if(dateKey==null){
			Log.e("refresh_header_error", "please use setUpdateKeyData method to set init updateTime!");
		}else{
			// commit writes the preference synchronously, so the next setUpdateKeyData for this
			// key reads the new time.
			spf.edit().putString(dateKey, sdf.format(new Date())).commit();

			updateDateTxt.setText(context.getResources().getString(R.string.update_to)+" "+sdf.format(new Date()));
		}
	}

	/**
	 * Clearing first makes the flip start again from 0 degrees rather than from wherever a running
	 * animation stands.
	 */
	public void releaseToRefresh() {
		headerText.setText(releaseLabel);
		headerImage.clearAnimation();
		headerImage.startAnimation(rotateAnimation);
	}

	/**
	 * The new label appears only at the next state change; the text shown now is left alone.
	 */
	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void refreshing() {
		headerText.setText(refreshingLabel);
		// The held rotation is cleared before the arrow is hidden, so it comes back upright on
		// reset.
		headerImage.clearAnimation();
		headerImage.setVisibility(View.INVISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void pullToRefresh() {
		headerText.setText(pullLabel);
		headerImage.clearAnimation();
		headerImage.startAnimation(resetRotateAnimation);
	}

	public void setTextColor(int color) {
		headerText.setTextColor(color);
	}
}
