/*
 * One instance runs one POST request off the UI thread and reports to its IAsynActivity in a fixed
 * order: beforeLoad before the request, then dataParse and afterLoad together once the reply is
 * in, all three on the UI thread. The activity's asynLoad checks hasNetWork, starts the task and
 * keeps it under getId. An AsyncTask runs only once, so every request needs a new instance.
 */
package com.torletia.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;

import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

/**
 * Posts params[0] to the url and hands the reply to the activity on the UI thread:
 * afterLoad(dataParse(reply, loadId), loadId). An empty reply (HttpHelper gives "" for any
 * failure) becomes NETWORK_NO_ACCESS without a network and NO_RETURN_DATA with one; an exception
 * in dataParse becomes LODE_DATA_ERROR. In those cases dataParse's own result is not used.
 */
public class AsynLoader extends AsyncTask<List<NameValuePair>, Void, String> {
	private static final String TAG = "AsynLoader";
	private IAsynActivity act;
	private String url;
	private int loadId;

	public AsynLoader(IAsynActivity act, String url, int loadId) {
		this.act = act;
		this.url = url;
		this.loadId = loadId;
	}

	/**
	 * Sets only the activity; url stays null and loadId 0.
	 */
	public AsynLoader(IAsynActivity act) {
		this.act = act;
	}

	public int getId() {
		return loadId;
	}

	/** Shows the "network can not connect" toast when there is no network. */
	public boolean hasNetWork(Context context) {
		return new HttpHelper().hasNetWork(context);
	}

	@Override
	protected void onPreExecute() {
		act.beforeLoad();
	}

	@Override
	protected String doInBackground(List<NameValuePair>... params) {
		try {
			// Only the first parameter list is posted, so callers put theirs in params[0].
			return new HttpHelper().httpPost(url, params[0]);
		} catch (HttpException e) {
			Log.e(TAG, "httpPost " + url, e);
			// An empty string is the same signal HttpHelper gives on failure, so onPostExecute
			// treats both alike.
			return "";
		}
	}

	@Override
	protected void onPostExecute(String response) {
		int result;
		if (response.length() == 0) {
			// act must also be a Context (an Activity) for this cast to hold.
			NetworkInfo info = ((ConnectivityManager) ((Context) act)
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			result = info != null && info.isAvailable() ? HttpConstance.NO_RETURN_DATA
					: HttpConstance.NETWORK_NO_ACCESS;
		} else {
			try {
				result = act.dataParse(response, loadId);
			} catch (Exception e) {
				Log.e(TAG, "dataParse " + loadId, e);
				result = HttpConstance.LODE_DATA_ERROR;
			}
		}
		// Runs for every reply, so the activity always learns the load ended, whatever result
		// holds.
		act.afterLoad(result, loadId);
	}
}
