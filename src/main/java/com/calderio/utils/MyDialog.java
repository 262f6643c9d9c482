/*
 * Wraps a ProgressDialog: showWaittingDailog creates and shows a cancelable spinning dialog with a
 * message and keeps it in mDialog, so that closeWaittingDialog can dismiss it later.
 */
package com.calderio.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class MyDialog {
	public ProgressDialog mDialog;

	public void showWaittingDailog(Context context, String text) {
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(text);
		// 设置进度样式是一个转动的圆圈
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		mDialog.show();
	}

	public static void showExceptionDialog(Activity context, String title, String content) {
	}

	public void closeWaittingDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
