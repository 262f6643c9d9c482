// Stand-in for the Baidu Location SDK's BDLocationListener: receives the fixes LocationClient reports.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
