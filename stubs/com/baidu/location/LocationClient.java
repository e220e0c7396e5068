package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Baidu's location client (a location service that can't be had here): it hands on
 * the last fix that Android's own LocationManager has (GPS first when the options say so, then the
 * network), with the address and city from Android's Geocoder where it knows them, once on each
 * request and every scan span while started. No fix, no call.
 */
public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable periodic = new Runnable() {
		public void run() {
			deliver();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(periodic);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(periodic);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for a fix now; 0 when it was asked, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(new Runnable() {
			public void run() {
				deliver();
			}
		});
		return 0;
	}

	private void deliver() {
		Location fix = lastFix();
		if (!started || fix == null) {
			return;
		}
		String addr = null, city = null;
		try {
			List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				addr = found.get(0).getAddressLine(0);
				city = found.get(0).getLocality();
			}
		} catch (Exception e) {
			// no geocoder here: the fix goes on without an address
		}
		BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), addr, city);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private Location lastFix() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String first = option.priority == LocationClientOption.GpsFirst && option.openGps
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		String second = LocationManager.GPS_PROVIDER.equals(first) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
		try {
			Location fix = lm.getLastKnownLocation(first);
			return fix != null ? fix : lm.getLastKnownLocation(second);
		} catch (SecurityException e) {
			return null;
		}
	}
}
