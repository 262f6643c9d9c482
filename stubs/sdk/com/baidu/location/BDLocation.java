// Stand-in for the Baidu Location SDK's BDLocation: a fix taken from Android's LocationManager.
package com.baidu.location;

import android.location.Location;

public class BDLocation {

	private Location fix;

	BDLocation(Location fix) {
		this.fix = fix;
	}

	public double getLatitude() {
		return fix.getLatitude();
	}

	public double getLongitude() {
		return fix.getLongitude();
	}

	public float getRadius() {
		return fix.getAccuracy();
	}

	public float getDerect() {
		return fix.getBearing();
	}
}
