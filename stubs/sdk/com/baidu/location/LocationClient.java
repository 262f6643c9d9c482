// Stand-in for the Baidu Location SDK's LocationClient: reports the fix Android's LocationManager holds
// (GPS provider, else network provider) to its listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private Context context;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started = false;
	private Handler mhandler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Options are ignored in this stub, unlike the Baidu SDK, whose setLocOption applies them,
	 * such as the scan span, to later location requests.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			return;
		}
		final BDLocation location = new BDLocation(fix);
		mhandler.post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					if (started && listeners.contains(listener)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
