/*
 * Static helpers that show and close one indeterminate, cancelable progress dialog, kept in a
 * single shared field.
 */
package wh.cyht.socialsecurity.view;

import android.app.Activity;
import android.app.ProgressDialog;

public class MyDialog {
	
	/**
	 * Each show call replaces this reference, so closeWaittingDialog dismisses only the most
	 * recently shown dialog.
	 */
	public static ProgressDialog mDialog;
	
	public static void showWaittingDailog(Activity context, String content){
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(content);
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		mDialog.show();
	}
	
	public static void showExceptionDialog(Activity context, String title, String content){
		
	}
	
	public static void closeWaittingDialog(){
		if(mDialog != null){
			mDialog.dismiss();
		}
	}
}
