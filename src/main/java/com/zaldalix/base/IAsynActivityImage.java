/*
 * The same hooks as the name-value load contract, except the request body is a multipart entity
 * keyed by a load id.
 */
package com.zaldalix.base;

import org.apache.http.entity.mime.MultipartEntity;

public interface IAsynActivityImage {

	public void beforeLoad();
	public void asynLoad(MultipartEntity multipartEntity, String url, int loadId);
	public void afterLoad(int result, int loadId);
	public int dataParse(String jsonString, int loadId);
	public void onLoadError(int errorCode);
}
