/*
 * Each instance holds its own memory cache and view-to-URL map, and all instances share the file
 * cache. displayImage, on the UI thread, answers from memory when it can. Otherwise it shows the
 * placeholder, runs getBitmap on the thread pool, then caches the result and shows it only if the
 * view still wants that URL. Rounding is applied inside getBitmap, so the memory cache holds
 * rounded images while the file keeps the original bytes.
 */
package com.torletia.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from URLs into ImageViews in the background. Downloads are kept in FileCache;
 * with useCache they are also kept in memory and a cached file is not fetched again.
 */
public class MyImageLoader {
	private static final String TAG = "MyImageLoader";
	private MemoryCache memoryCache = new MemoryCache();
	private FileCache fileCache;
	// The last url asked for each view, so a recycled list row shows only its newest image. Used
	// on the UI thread only, like memoryCache.
	private Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();
	private int stubId;
	private boolean useCache;
	private int roundPx;

	public MyImageLoader(Context context, int stubId, boolean useCache) {
		fileCache = new FileCache(context);
		this.stubId = stubId;
		this.useCache = useCache;
	}

	/** Images loaded after this call get corners of px pixels. */
	public void makeImageToRound(int px) {
		roundPx = px;
	}

	/** Shows the placeholder, then the image once it is loaded. Call on the UI thread. */
	public void displayImage(final String url, final ImageView imageView) {
		// Recorded before any return, so a later request for this view overrides an earlier
		// pending one.
		imageViews.put(imageView, url);
		// Without useCache the memory cache is never read or filled, and every call downloads
		// again.
		Bitmap bitmap = useCache ? memoryCache.get(url) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stubId);
		// Runs on the thread pool, so several images download at once instead of queueing behind
		// each other.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return getBitmap(url);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					if (useCache) {
						memoryCache.put(url, result);
					}
					// A view reused for another URL in the meantime keeps that newer image; this
					// result is still cached.
					if (url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(result);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Loads the image on the calling thread: downloaded into the file cache unless useCache and
	 * the file is there, then decoded. Returns null when it can't be had.
	 */
	public Bitmap getBitmap(String url) {
		File file = fileCache.getFile(url);
		if (!useCache || !file.exists()) {
			try {
				byte[] data = ImageUtil.getBytesFromUrl(url);
				// Written to a temp file and renamed, so no reader sees a half-written image.
				File tmp = File.createTempFile("img", null, file.getParentFile());
				FileOutputStream out = new FileOutputStream(tmp);
				out.write(data);
				out.close();
				tmp.renameTo(file);
			} catch (IOException e) {
				Log.e(TAG, "download " + url, e);
				return null;
			}
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		// Rounding happens on each decode, so an image cached in memory before makeImageToRound
		// stays square.
		return bitmap != null && roundPx > 0 ? ImageUtil.toRoundCorner(bitmap, roundPx) : bitmap;
	}
}
