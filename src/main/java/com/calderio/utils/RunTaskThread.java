/*
 * Background thread that loads data for a target object and reports through a handler. With no
 * network it sends code 2. Otherwise it sends 3, calls the target's public no-argument initData
 * and then sends 4, so that CyhtHandler can show and then close the wait dialog.
 */
package com.calderio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Method;

/**
 * 运行具体执行方法的线程类
 */
public class RunTaskThread extends Thread{
	
	private Handler mHandler;
	
	private Context mContext;
	
	private Object tagObj;
	
	public RunTaskThread(Context context,Handler handler,Object object) {
		this.mContext = context;
		this.mHandler = handler;
		this.tagObj = object;
	}
	
	@Override
	public void run() {
		Message msg = mHandler.obtainMessage();
		if(!CYHTUtils.isNetworkConnected(mContext)){
			msg.what = 2;
			msg.sendToTarget();
			
		}else if(tagObj != null){
			try {
				Method mothod = tagObj.getClass().getMethod("initData");
				if(mothod != null){
					msg = mHandler.obtainMessage();
					msg.what = 3;
					msg.sendToTarget();
					mothod.invoke(tagObj, new Object[]{});
					
					msg = mHandler.obtainMessage();
					msg.what = 4;
					msg.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Code 4 is also sent on failure, so a dialog opened by code 3 still closes.
				mHandler.sendEmptyMessage(4);
			}
		}
	}
	
	
}
