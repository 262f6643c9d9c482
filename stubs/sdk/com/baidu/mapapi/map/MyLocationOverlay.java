// Stand-in for the Baidu Map SDK's MyLocationOverlay: takes the own position, draws nothing.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	public enum LocationMode {
		FOLLOWING
	}

	public MyLocationOverlay(MapView mapView) {
	}

	public void enableCompass() {
	}

	public void setData(LocationData data) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Nothing in this stub calls dispatchTap, unlike the SDK, which calls it when the own-position
	 * marker is tapped.
	 */
	protected boolean dispatchTap() {
		return false;
	}
}
