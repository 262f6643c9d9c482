// Stand-in for the Baidu Location SDK's LocationClientOption: accepted as set, the stand-in client reads the device's fix.
package com.baidu.location;

public class LocationClientOption {

	/**
	 * Settings are dropped here, unlike the Baidu SDK, which keeps them.
	 */
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}
}
