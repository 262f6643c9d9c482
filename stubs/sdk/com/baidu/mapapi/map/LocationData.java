// Stand-in for the Baidu Map SDK's LocationData: the position MyLocationOverlay shows.
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
