/*
 * A thin wrapper around one AlertDialog that forwards message, title, icon, custom view and
 * positive or negative buttons to it, then shows or dismisses it.
 */
package wh.cyht.socialsecurity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

public class TipDialog {

	private AlertDialog mDialog = null;

	private Context mContext;

	public TipDialog(Context ctx) {
		mContext = ctx;
		// The dialog is created once here, so the setters act on the same instance that show later
		// displays.
		mDialog = new AlertDialog.Builder(mContext).create();
	}

	public void setMessage(String msg) {
		mDialog.setMessage(msg);
	}

	public void setTitle(int resId) {
		mDialog.setTitle(resId);
	}

	public void setView(View v) {
		mDialog.setView(v);
	}

	public void setTitle(String title) {
		mDialog.setTitle(title);
	}

	public void setIcon(int id) {
		mDialog.setIcon(id);
	}

	public void show() {
		mDialog.show();
	}

	/**
	 * Dismissing is safe to call whether or not show was called.
	 */
	public void diss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public void setPositiveButton(String str, DialogInterface.OnClickListener onclick) {
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, str, onclick);
	}

	public void setNegativeButton(String str, DialogInterface.OnClickListener onclick) {
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, str, onclick);
	}

	public Window getWindow() {
		return mDialog.getWindow();
	}

}
