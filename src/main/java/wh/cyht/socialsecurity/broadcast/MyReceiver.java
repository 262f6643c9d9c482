/*
 * Handles the CYEJUtils.alarmAction broadcast by storing an empty string under the intent's id in
 * the "info" preferences. It then opens AlarmActivity with the url, id, title and time extras
 * copied over.
 */
package wh.cyht.socialsecurity.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import wh.cyht.socialsecurity.AlarmActivity;
import wh.cyht.socialsecurity.tool.CYEJUtils;

/**
 * @ClassName: MyReceiver
 * @Description: 广播类
 */
public class MyReceiver extends BroadcastReceiver {
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(CYEJUtils.alarmAction)) {
			sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
			editor = sp.edit();
			// commit writes synchronously, so the entry is stored before the activity is launched.
			editor.putString(intent.getStringExtra("id"), "");
			editor.commit();
			Intent i = new Intent(context,AlarmActivity.class);
			Bundle b = new Bundle();
			b.putString("url", intent.getStringExtra("url"));
			b.putString("id", intent.getStringExtra("id"));
			b.putString("title", intent.getStringExtra("title"));
			b.putString("time", intent.getStringExtra("time"));
			i.putExtras(b);
			// A receiver's context is not an Activity, so Android requires a new task to start one
			// from here.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 如果把此句注释掉了 就无法跳转啦
			context.startActivity(i);
		}
	}
}
