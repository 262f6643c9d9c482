/*
 * Handler that turns message codes into UI actions on its own thread. Code 1 calls the target's
 * public loadData, 2 shows a toast, 3 and 4 open and close a wait dialog, and 100 rebinds a
 * CommonListView to the newly loaded page.
 */
package com.calderio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Method;

public class CyhtHandler extends Handler {
	
	private Context mContext;
	private Object mTagObj;
	private MyDialog myDialog;
	private CommonListView clView;
	
	public CyhtHandler(Context context,Object object) {
		mContext = context;
		mTagObj = object;
	}
	
	public CyhtHandler(Context context,Object object,CommonListView clView) {
		mContext = context;
		mTagObj = object;
		this.clView = clView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			try {
				// When msg.obj is set, loadData(Object) is looked up, otherwise the no-argument
				// loadData; getMethod throws if the method is absent, and the catch only logs it.
				Class<?>[] argType = {};
				if (msg.obj != null) {
					argType = new Class<?>[]{Object.class};
				}
				Method mothod = mTagObj.getClass().getMethod("loadData",
						argType);
				if (mothod == null)
					return;
				mothod.invoke(mTagObj, msg.obj == null ? new Object[]{} : new Object[]{msg.obj});
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			CYHTUtils.showToast(mContext, msg.obj == null?"世界最远的距离就是没有网络!":msg.obj.toString());
			break;
		case 3:
			// Only one dialog is tracked, so a second 3 before a 4 replaces the reference.
			myDialog = new MyDialog();
			myDialog.showWaittingDailog(mContext, "努力加载中...");
			break;
		case 4:
			if(myDialog != null){
				myDialog.closeWaittingDialog();
			}
			myDialog = null;
			break;
		case 100:
			if(clView != null){
				// msg.obj must be a ResultData; its nextPage, -1 for the last page, stops further
				// loading in the list.
				ResultData<?> resultData = (ResultData<?>)msg.obj;
				clView.setContext(resultData.list, this, mTagObj, resultData.nextPage);
			}
			break;
		default:
			break;
		}
	}

}
