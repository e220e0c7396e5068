package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for Baidu's map engine manager (a map renderer that can't be had here): it only keeps
 * the key, the listener and whether the engine runs.
 */
public class BMapManager {
	private final Context context;
	private String key;
	private MKGeneralListener listener;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * init always returns true and the listener is never called, so a bad key or network error is
	 * never reported here, while Baidu's engine reports them through MKGeneralListener.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		this.key = key;
		this.listener = listener;
		return true;
	}

	public boolean start() {
		started = key != null;
		return started;
	}

	public boolean stop() {
		boolean was = started;
		started = false;
		return was;
	}
}
