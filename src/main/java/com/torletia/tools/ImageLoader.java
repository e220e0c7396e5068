/*
 * Gives the gallery a ready-configured MyImageLoader, plus an entry point whose extra Context
 * argument is ignored.
 */
package com.torletia.tools;

import android.content.Context;
import android.widget.ImageView;

import com.torletia.ui.R;

/**
 * The loader of the car image gallery: a MyImageLoader with the cache on and cache_img as
 * placeholder. getBitmap (inherited) loads synchronously, for worker threads.
 */
public class ImageLoader extends MyImageLoader {

	public ImageLoader(Context context) {
		super(context, R.drawable.cache_img, true);
	}

	public void DisplayImage(String url, Context context, ImageView imageView) {
		displayImage(url, imageView);
	}
}
