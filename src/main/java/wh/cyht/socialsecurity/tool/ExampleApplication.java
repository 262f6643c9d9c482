/*
 * Application base that holds a map SDK manager and destroys it in onTerminate; MyGeneralListener
 * only logs the SDK's network and authorization error codes.
 */
package wh.cyht.socialsecurity.tool;

import android.app.Application;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 地图应用：持有百度地图管理器
 */
public class ExampleApplication extends Application {

	public BMapManager mBMapManager = null;

	@Override
	public void onTerminate() {
		// The manager is destroyed once and the field is cleared, so later checks see none.
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onTerminate();
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Log.e("ExampleApplication", "网络出错: " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.e("ExampleApplication", "授权出错: " + iError);
		}
	}
}
