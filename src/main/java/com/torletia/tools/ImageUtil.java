/*
 * Stateless bitmap helpers: JPEG encoding to bytes or to a file, corner rounding by masking, a
 * plain GET download, and decoding a file shrunk to fit a box. Each method stands alone;
 * getBytesFromUrl is shared by getBitmapFromUrl and MyImageLoader.
 */
package com.torletia.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Bitmap helpers: encoding, scaling, rounding, downloading. */
public class ImageUtil {
	private static final String TAG = "ImageUtil";

	/** The bitmap as JPEG bytes, for a "….jpg" upload part. */
	public static byte[] Bitmap2Bytes4JPG(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail at the cost of size, and the whole encoded image is
		// held in memory.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/** A copy of the bitmap with corners rounded by px pixels. */
	public static Bitmap toRoundCorner(Bitmap bitmap, int px) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps the bitmap's pixels
		// only where the mask is opaque, so the corners turn transparent; ARGB_8888 is what lets
		// them hold that transparency.
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), px, px, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/** Downloads and decodes the image; null when the bytes are no image. */
	public static Bitmap getBitmapFromUrl(String url) throws IOException {
		byte[] data = getBytesFromUrl(url);
		// A zero-length body also decodes to null.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** The body of a GET of url; any status but 200 is an IOException. */
	static byte[] getBytesFromUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			// Redirects and error statuses stop here, so an error page's body is not read as image
			// data.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// Runs on success and on every exception, so the connection is released either way.
			conn.disconnect();
		}
	}

	/** Writes the bitmap to path as JPEG; a failure is only logged. */
	public static void productPicByBitmap(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "write " + path, e);
		}
	}

	/** Decodes the image file scaled down to fit maxWidth x maxHeight; null if it can't. */
	public static Bitmap compressionBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds only the size is read and no pixels are allocated; a missing or
		// non-image file leaves the sizes not above zero.
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// Subsample while the image stays at least as large as the box, then scale exactly.
		opts.inSampleSize = Math.max(1,
				Math.min(opts.outWidth / maxWidth, opts.outHeight / maxHeight));
		opts.inJustDecodeBounds = false;
		// E.g. 4000x3000 into 800x600 gives sample min(5,5)=5. The decoder may round it to a power
		// of two, 4, giving 1000x750, which scale 0.8 then brings to 800x600. An image already
		// inside the box gets sample 1 and comes back as decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		// Math.max(1, …) keeps a very thin image from rounding to a zero-sized side, which
		// createScaledBitmap rejects.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
