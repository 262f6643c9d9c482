/*
 * A popup for collecting or signing up to an activity, whose five wheels pick a reminder time that
 * starts at the activity's own time. The constructor parses that time, fills the wheels and wires
 * each wheel to updateDays, which resizes the day range for the chosen year and month and rewrites
 * dateTime. Both action buttons call join before they broadcast the action and close the popup.
 * Only when the box is ticked does join store dateTime under the activity id and set a wake-up
 * alarm that carries the activity's details to MyReceiver.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import wh.cyht.socialsecurity.broadcast.MyReceiver;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.widget.NumericWheelAdapter;
import wh.cyht.socialsecurity.widget.OnWheelChangedListener;
import wh.cyht.socialsecurity.widget.WheelView;

/**
 * 活动收藏、报名弹出框，可同时设置提醒时间
 */
public class SelectBirthday extends PopupWindow implements View.OnClickListener {

	private Activity mContext;
	private View mMenuView;
	private WheelView year, month, day, hour, min;
	private Button btn_shoucang, btn_baoming, btn_cancel;
	private CheckBox check;
	private String[] dateType;
	/**
	 * Year where the year wheel starts; wheel index plus curYear gives the chosen year.
	 */
	private int curYear;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	String title;
	String id;
	String url;
	/**
	 * Chosen time as yyyy-MM-dd HH:mm, kept current by updateDays and read by join.
	 */
	private String dateTime;

	public SelectBirthday(Activity t, String time, String title, String id, String url) {
		super(t);
		this.mContext = t;
		this.title = title;
		this.id = id;
		this.url = url;
		// Reminders go into the "info" preferences, keyed by activity id.
		sp = t.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();

		LayoutInflater mLayoutInflater = (LayoutInflater) t.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mLayoutInflater.inflate(R.layout.birthday, null);
		year = (WheelView) mMenuView.findViewById(R.id.year);
		month = (WheelView) mMenuView.findViewById(R.id.month);
		day = (WheelView) mMenuView.findViewById(R.id.day);
		hour = (WheelView) mMenuView.findViewById(R.id.hour);
		min = (WheelView) mMenuView.findViewById(R.id.min);
		check = (CheckBox) mMenuView.findViewById(R.id.check);
		btn_shoucang = (Button) mMenuView.findViewById(R.id.shoucang);
		btn_baoming = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
		btn_shoucang.setOnClickListener(this);
		btn_baoming.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		// 活动时间 2015-03-12 08:33，没有时分取当前时分，无法解析取当前时间
		Calendar calendar = Calendar.getInstance();
		curYear = calendar.get(Calendar.YEAR);
		try {
			String[] array = time.split(" ");
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(array[0]));
			if (array.length > 1) {
				String[] timesplit = array[1].split(":");
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timesplit[0]));
				calendar.set(Calendar.MINUTE, Integer.parseInt(timesplit[1]));
			} else {
				Calendar now = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
				calendar.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
			}
		} catch (Exception e) {
			// Catching Exception also covers a time part without a colon or with non-numeric
			// fields, not only an unparsable date.
			calendar = Calendar.getInstance();
		}

		// Unit labels for year, month, day, hour and minute, used by index 0 to 4.
		dateType = t.getResources().getStringArray(R.array.date);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Wheel items are offsets from the minimum: the year index is year minus curYear, and the
		// month index is the zero-based Calendar month, so index 0 shows 1.
		initWheel(year, curYear, curYear + 10, calendar.get(Calendar.YEAR) - curYear, dateType[0], listener);
		initWheel(month, 1, 12, calendar.get(Calendar.MONTH), dateType[1], listener);
		initWheel(hour, 0, 23, calendar.get(Calendar.HOUR_OF_DAY), dateType[3], listener);
		initWheel(min, 0, 59, calendar.get(Calendar.MINUTE), dateType[4], listener);
		// The first updateDays sizes the day wheel for the parsed year and month before its item
		// is set; the second records dateTime with that day.
		updateDays();
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		updateDays();
		// The day wheel gets the listener only after its first item is set.
		day.addChangingListener(listener);

		setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * Shows minValue to maxValue with the unit label at text size 17; current is an index counted
	 * from minValue, not a value.
	 */
	private void initWheel(WheelView wheel, int minValue, int maxValue, int current, String type, OnWheelChangedListener listener) {
		NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, minValue, maxValue);
		adapter.setTextSize(17);
		adapter.setTextType(type);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(current);
		wheel.addChangingListener(listener);
	}

	// 按年月重设天数，并记下所选时间
	private void updateDays() {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// The month index is already zero-based like Calendar's month, so it goes in unchanged;
		// for example, index 1 in a leap year gives 29 days.
		calendar.set(curYear + year.getCurrentItem(), month.getCurrentItem(), 1);
		int maxDays = calendar.getActualMaximum(Calendar.DATE);
		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(mContext, 1, maxDays);
		dayAdapter.setTextSize(17);
		dayAdapter.setTextType(dateType[2]);
		day.setViewAdapter(dayAdapter);
		// For example, year index 0, month index 2, day index 11, hour 8 and minute 33 give
		// curYear-03-12 08:33, the pattern join parses back.
		dateTime = String.format("%d-%02d-%02d %02d:%02d", curYear + year.getCurrentItem(), month.getCurrentItem() + 1,
				day.getCurrentItem() + 1, hour.getCurrentItem(), min.getCurrentItem());
	}

	// 勾选提醒时按所选时间设闹钟
	private void join() {
		if (check.isChecked()) {
			Intent intent = new Intent(mContext, MyReceiver.class);
			intent.setAction(CYEJUtils.alarmAction);
			intent.putExtra("time", dateTime);
			intent.putExtra("url", url);
			intent.putExtra("id", id);
			intent.putExtra("title", title);
			editor.putString(id, dateTime);
			editor.commit();
			// Request code id.hashCode() with FLAG_UPDATE_CURRENT gives one pending intent per
			// activity id, so setting a reminder again for the same id updates its extras and
			// replaces its alarm.
			PendingIntent pi = PendingIntent.getBroadcast(mContext, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager am = (AlarmManager) mContext.getSystemService(Activity.ALARM_SERVICE);
			Date date = null;
			try {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			calendar.setTime(date);
			// Seconds and milliseconds are cleared so the alarm fires at the start of the chosen
			// minute.
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
			Toast.makeText(mContext, "提醒设置成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shoucang:
				join();
				// Collect and sign-up differ only in the broadcast action; only receivers holding
				// huodongPermission get it.
				mContext.sendBroadcast(new Intent(CYEJUtils.shoucangTag), CYEJUtils.huodongPermission);
				dismiss();
				break;
			case R.id.submit:
				join();
				mContext.sendBroadcast(new Intent(CYEJUtils.baomingTag), CYEJUtils.huodongPermission);
				dismiss();
				break;
			case R.id.cancel:
				dismiss();
				break;
			default:
				break;
		}
	}
}
