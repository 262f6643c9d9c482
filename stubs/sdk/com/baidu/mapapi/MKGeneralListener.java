// Stand-in for the Baidu Map SDK's MKGeneralListener: network and key-check errors (the stand-in reports none).
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
