/*
 * Maps each image URL to a fixed file under the app cache's images directory, so any loader finds
 * an earlier download again.
 */
package com.torletia.tools;

import android.content.Context;

import java.io.File;

/**
 * The downloaded images, one file a URL, named by the URL's hash in the app's cache directory.
 * All image loaders and ImageViewDialogActivity share it.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		// Made up front so later writes into it need no check.
		cacheDir.mkdirs();
	}

	/** The file for url; it exists only once the image was downloaded. */
	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
