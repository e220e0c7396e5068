package com.torletia.tools;

import android.content.Context;

/** The loader of the car detail pages; it loads as MyImageLoader does. */
public class CarResourceDetailImageLoader extends MyImageLoader {

	public CarResourceDetailImageLoader(Context context, int stubId, boolean useCache) {
		super(context, stubId, useCache);
	}
}
