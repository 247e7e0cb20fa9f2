// Stand-in for Baidu's location SDK (com.baidu.location), written for this project. It
// reports the device's own position: the newest last known fix of Android's LocationManager
// (any provider), with the city from android.location.Geocoder. start() and requestLocation()
// locate off the main thread and post the fix (null when there is none) to every registered
// listener on the main Looper.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private Context context;
	private LocationClientOption option;
	private boolean started;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		// Only kept: fixes stay in the coordinates of Android's providers whatever type is set,
		// while Baidu's SDK returns the type requested.
		this.option = option;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		// Runs whether or not start() was called; Baidu's requestLocation only works on a started
		// client.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = locate();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						report(location);
					}
				});
			}
		}).start();
	}

	private void report(BDLocation location) {
		List<BDLocationListener> receivers;
		synchronized (this) {
			// a listener may unregister itself while it receives
			receivers = new ArrayList<BDLocationListener>(listeners);
		}
		for (BDLocationListener listener : receivers) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (fix == null || last.getTime() > fix.getTime())) {
					fix = last;
				}
			}
		} catch (SecurityException e) {
			// location permission not granted: the device gives no fix
		}
		if (fix == null) {
			return null;
		}
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), city(fix));
	}

	private String city(Location fix) {
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(
					fix.getLatitude(), fix.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				return addresses.get(0).getLocality();
			}
		} catch (IOException e) {
			// no geocoder service or no network: the city stays unknown
		}
		return null;
	}
}
