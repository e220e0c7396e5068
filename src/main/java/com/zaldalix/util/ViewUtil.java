/*
 * Static helpers for screens: picking a picture from the gallery or camera, cropping it to a
 * square, building server links from a path and showing a popup under a view. The picture helpers
 * only launch other apps with startActivityForResult, and the caller's onActivityResult gets the
 * result under the request codes it passed in. When no app answers an intent, a toast is shown
 * instead of a crash.
 */
package com.zaldalix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.torletia.tools.FileUtils;
import com.torletia.ui.R;

import java.io.File;

public class ViewUtil {

	/**
	 * Asks for the picture's source. The gallery answers pickRequest with a content Uri; the
	 * camera answers cameraRequest and writes the photo to <base>/relDir/fileName.
	 */
	public static Dialog showCamaraDialog(final Activity activity, String relDir, String fileName,
			final int pickRequest, final int cameraRequest) {
		File dir = new File(FileUtils.getBasePath(), relDir);
		// Creates the folder before the camera is asked to write into it; an existing folder is
		// left as is.
		dir.mkdirs();
		// Built once per dialog, so the caller must use the same relDir and fileName to find the
		// photo afterwards.
		final File photo = new File(dir, fileName);
		return new AlertDialog.Builder(activity).setTitle(R.string.upload_image)
				.setItems(R.array.get_image, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 of R.array.get_image opens the gallery; every other item opens
						// the camera.
						if (which == 0) {
							try {
								activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickRequest);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(activity, R.string.photoPickerNotFoundText1,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// With EXTRA_OUTPUT the photo goes to that file and the returned
							// Intent may carry no data, so the result is read from the file.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
							try {
								activity.startActivityForResult(intent, cameraRequest);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(activity, R.string.photoPickerNotFoundText,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}).show();
	}

	/** Crops uri to a square 200x200 head; the bitmap comes back in the "data" extra. */
	public static void startPhotoZoom(Activity activity, Uri uri, int request) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		try {
			activity.startActivityForResult(intent, request);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.photoPickerNotFoundText, Toast.LENGTH_SHORT).show();
		}
	}

	/** The server address followed by path, which starts with "/". */
	public static String getCompletionLink(Resources res, String path) {
		// The path is appended as is; no separator is added.
		return res.getString(R.string.serviceLink) + path;
	}

	/** Shows content in a popup below anchor, moved by xOff and yOff. */
	public static PopupWindow showPop(View anchor, View content, int xOff, int yOff) {
		PopupWindow pop = new PopupWindow(content, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Offsets are in pixels from the anchor's bottom-left corner; the returned window is the
		// caller's to dismiss.
		pop.showAsDropDown(anchor, xOff, yOff);
		return pop;
	}
}
