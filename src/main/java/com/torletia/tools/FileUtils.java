/*
 * Static helpers for the app's files on external storage: the storage root, the photo directory
 * under it, and a byte-for-byte file copy.
 */
package com.torletia.tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Paths on external storage for the app's own files. */
public class FileUtils {
	private static final String TAG = "FileUtils";

	/** The external storage root, without a trailing separator. */
	public static String getBasePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The directory for camera photos, created if missing; it ends with a separator. */
	public static String getImageBasePath() {
		File dir = new File(getBasePath(), "carAppRes/photo");
		dir.mkdirs();
		// The trailing separator lets callers append a file name directly, e.g. base + "a.jpg".
		return dir.getAbsolutePath() + File.separator;
	}

	/** Copies src over dst; a failure is only logged. */
	public static void copyfile(File src, File dst) {
		try {
			InputStream in = new FileInputStream(src);
			// Opening dst truncates any existing file, so the copy replaces it rather than
			// appending to it.
			OutputStream out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "copy " + src + " to " + dst, e);
		}
	}
}
