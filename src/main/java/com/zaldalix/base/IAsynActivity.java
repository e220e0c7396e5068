/*
 * Hooks for an activity running asynchronous loads with name-value parameters: before loading,
 * loading, parsing JSON, receiving a result per load id, and errors.
 */
package com.zaldalix.base;

import java.util.List;

import org.apache.http.NameValuePair;

public interface IAsynActivity {

	public void beforeLoad();
	public void asynLoad(List<NameValuePair> params, String url, int loadId);
	public void afterLoad(int result, int loadId);
	public int dataParse(String jsonString, int loadId);
	public void onLoadError(int errorCode);
}
