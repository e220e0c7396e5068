/*
 * Caches bitmaps by string id through SoftReferences, so the garbage collector may reclaim them
 * under memory pressure. The map is not synchronized.
 */
package com.torletia.tools;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryCache {
	public static final String TAG = "MemoryCache";
	//存储下载的图片的引用
	//SoftReference 软引用，在系统内存不足时，会被自动回收的
	private HashMap<String, SoftReference<Bitmap>> cache;

	public MemoryCache() {
		cache = new HashMap<String, SoftReference<Bitmap>>();
	}
	/**
	 * @param id 图片源标识
	 * @return 根据图片标识取出存储的图片(softReference有可能被回收)
	 */
	public Bitmap get(String id) {
		if(!cache.containsKey(id)){
			return null;
		}else{
			//SoftReference的get()获得实体
			SoftReference<Bitmap> ref = cache.get(id);
			// Null for unknown ids and for reclaimed bitmaps; a reclaimed entry's key stays until
			// put or clear.
			return ref.get();
		}
	}
	
	/**
	 * @param id 根据图片标识存储对应图片(softReference有可能被回收)
	 * @param bitmap
	 */
	public void put(String id, Bitmap bitmap) {
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}
	
	public void clear() {
		cache.clear();
	}	
	
	
}
