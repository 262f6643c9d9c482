// Stand-in for the Baidu Map SDK's MapController: keeps the map's center and zoom level.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	GeoPoint center;
	float zoom;

	public void enableClick(boolean enable) {
	}

	public void setZoom(float zoomLevel) {
		zoom = zoomLevel;
	}

	public void animateTo(GeoPoint pt) {
		center = pt;
	}
}
