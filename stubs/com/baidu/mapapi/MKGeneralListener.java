package com.baidu.mapapi;

/** Stand-in for Baidu's map engine listener: told of network and key-permission errors. */
public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
