/*
 * A bottom popup that lets the user pick a date and time on five wheels and, when its checkbox is
 * on, schedules or replaces an alarm broadcast for one item id. The constructor parses the given
 * time into wheel positions, builds the wheels, and shows in the checkbox and submit button
 * whether an alarm is already stored for this id. Every wheel change runs updateDays, which
 * resizes the day wheel for the chosen month and rebuilds dateTime. Submitting calls join, which
 * saves dateTime under the id in the "info" preferences and sets the alarm through AlarmManager.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import wh.cyht.socialsecurity.broadcast.MyReceiver;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.widget.NumericWheelAdapter;
import wh.cyht.socialsecurity.widget.OnWheelChangedListener;
import wh.cyht.socialsecurity.widget.WheelView;

@SuppressLint("ShowToast") public class UpdateTimeActivity extends PopupWindow implements View.OnClickListener {

	private Activity mContext;
	private View mMenuView;
	private ViewFlipper viewfipper;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView min;
	private Button btn_submit, btn_cancel;
	/**
	 * Unit labels from the date string array, read by index: 0 year, 1 month, 2 day, 3 hour, 4
	 * minute.
	 */
	private String[] dateType;

	/**
	 * Starting wheel targets; the constructor overwrites them only when dateTime contains a dash,
	 * otherwise these values stay.
	 */
	private int mCurYear = 80;
	private int mCurMonth = 5;
	private int mCurDay = 14;
	private int mHour = 1;
	private int mMin = 10;
	/**
	 * 0 until the checkbox changes, then 1 when checked and 2 when unchecked; join acts only on 1.
	 */
	int checkstate = 0;
	private DateNumericAdapter dayAdapter, monthAdapter, hourAdapter, minAdapter, yearAdapter;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	Calendar calendar = Calendar.getInstance();

	private CheckBox check;
	String title;
	String id;
	String url;
	private String dateTime;

	public UpdateTimeActivity(Activity t, String time, String title, String id, String url) {
		super(t);
		this.mContext = t;
		this.title = title;
		this.id = id;
		this.url = url;
		// A time shorter than ten characters cannot hold a full year-month-day, so the current
		// date is used instead.
		if(time.length()<10){
			dateTime = CYEJUtils.getCurrentDate();
		}else{
			dateTime = time;
		}
		sp = t.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();

		LayoutInflater mLayoutInflater = (LayoutInflater) t.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mLayoutInflater.inflate(R.layout.updatetime, null);

		viewfipper = new ViewFlipper(t);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		year = (WheelView) mMenuView.findViewById(R.id.year);
		month = (WheelView) mMenuView.findViewById(R.id.month);
		day = (WheelView) mMenuView.findViewById(R.id.day);
		hour = (WheelView) mMenuView.findViewById(R.id.hour);
		min = (WheelView) mMenuView.findViewById(R.id.min);
		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);

		check = (CheckBox) mMenuView.findViewById(R.id.check);
		// Registered before the initial setChecked below, so restoring a checked state fires this
		// listener and sets checkstate to 1; restoring unchecked is no change, so checkstate stays
		// 0.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkstate = 1;
					btn_submit.setEnabled(true);
					btn_submit.setBackgroundResource(R.drawable.orange_sel1);
				} else {
					checkstate = 2;
					btn_submit.setEnabled(false);
					btn_submit.setBackgroundResource(R.drawable.table01_111);
				}

			}
		});
		// A non-empty entry under this id means join saved an alarm time for it earlier.
		if (sp.getString(id, "").equals("")) {
			check.setChecked(false);
			btn_submit.setEnabled(false);
			btn_submit.setBackgroundResource(R.drawable.table01_111);
		} else {
			check.setChecked(true);
			btn_submit.setEnabled(true);
			btn_submit.setBackgroundResource(R.drawable.orange_sel1);
		}

		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		final Calendar calendar = Calendar.getInstance();
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day, hour, min);
			}
		};

		int curYear = calendar.get(Calendar.YEAR);
		// A value with a space splits into date and time; a bad time part falls back to the
		// current hour and minute, a date-only value also takes the current time, and any failure
		// while parsing the date resets all five fields to now.
		if (this.dateTime != null && this.dateTime.contains("-")) {
			int hour_, minute;
			try {
				// 2015-03-12 08:33分开成两部分
				String[] array = dateTime.split(" ");
				String[] array2;
				if (array.length > 1) {
					array2 = array[0].split("-");
					String timePart = array[1];
					try {
						// 拆分小时和分钟
						String[] timesplit = timePart.split(":");
						hour_ = Integer.parseInt(timesplit[0]);
						minute = Integer.parseInt(timesplit[1]);
						mHour = hour_;
						mMin = minute;
					} catch (Exception e) {
						hour_ = calendar.get(Calendar.HOUR_OF_DAY);
						minute = calendar.get(Calendar.MINUTE);
						mHour = hour_;
						mMin = minute;
					}

				} else {
					array2 = dateTime.split("-");
					hour_ = calendar.get(Calendar.HOUR_OF_DAY);
					minute = calendar.get(Calendar.MINUTE);
					mHour = hour_;
					mMin = minute;
				}

				mCurYear = Integer.parseInt(array2[0]);
				mCurMonth = Integer.parseInt(array2[1]);
				mCurDay = Integer.parseInt(array2[2]);
			} catch (Exception e) {
				mCurYear = calendar.get(Calendar.YEAR);
				mCurMonth = calendar.get(Calendar.MONTH) + 1;
				mCurDay = calendar.get(Calendar.DAY_OF_MONTH);
				mHour = calendar.get(Calendar.HOUR_OF_DAY);
				mMin = calendar.get(Calendar.MINUTE);
			}
		}
		dateType = t.getResources().getStringArray(R.array.date);
		//获取月份
		monthAdapter = new DateNumericAdapter(t, 1, 12, 5);
		monthAdapter.setTextType(dateType[1]);
		month.setViewAdapter(monthAdapter);
		month.setCurrentItem(mCurMonth-1);
		month.addChangingListener(listener);

		//获取小时
		hourAdapter = new DateNumericAdapter(t, 0, 23, 5);
		hourAdapter.setTextType(dateType[3]);
		hour.setViewAdapter(hourAdapter);
		hour.setCurrentItem(mHour);
		hour.addChangingListener(listener);
		//获取分钟
		minAdapter = new DateNumericAdapter(t, 0, 59, 5);
		minAdapter.setTextType(dateType[4]);
		min.setViewAdapter(minAdapter);
		min.setCurrentItem(mMin);
		min.addChangingListener(listener);
		// year
		yearAdapter = new DateNumericAdapter(t, curYear, curYear + 10, 5);
		yearAdapter.setTextType(dateType[0]);
		year.setViewAdapter(yearAdapter);
		year.setCurrentItem(mCurYear - curYear);
		year.addChangingListener(listener);

		// The first call builds the day adapter for the chosen month so the day wheel has items
		// before its position is set; the second rebuilds dateTime with that day.
		updateDays(year, month, day, hour, min);

		 day.setCurrentItem(mCurDay-1);
		updateDays(year, month, day, hour, min);
		day.addChangingListener(listener);
		viewfipper.addView(mMenuView);
		// 6,000,000 ms, that is 100 minutes between flips.
		viewfipper.setFlipInterval(6000000);
		setContentView(viewfipper);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// Fully transparent, so only the inflated layout draws.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.update();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Flipping starts only once the popup is on screen.
		viewfipper.startFlipping();
	}

	/**
	 * Recomputes the day wheel and dateTime from the current wheel items. The calendar is set to
	 * day 1 before changing year and month so a day such as the 31st cannot roll into the next
	 * month; getActualMaximum then gives that month's length, e.g. 29 for February of a leap year.
	 * The year is this year plus the year item, matching how the constructor built that wheel.
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day, WheelView hour, WheelView min) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		int maxDays = calendar.getActualMaximum(Calendar.DATE);
		// The last argument is always 0 because DATE was set to 1 above.
		dayAdapter = new DateNumericAdapter(mContext, 1, maxDays, calendar.get(Calendar.DATE) - 1);
		dayAdapter.setTextType(dateType[2]);
		day.setViewAdapter(dayAdapter);
		int curDay = Math.min(maxDays, day.getCurrentItem());
		day.setCurrentItem(curDay, true);
		int years = Calendar.getInstance().get(Calendar.YEAR);
		// Fields are not zero-padded, so hour 8 and minute 5 give "8:5"; join parses this text.
		dateTime = (year.getCurrentItem() + years) + "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1) + " " + hour.getCurrentItem() + ":" + min.getCurrentItem();
		
	}

	/**
	 * Adapter for numeric wheels.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {

		/**
		 * Index of the last item whose text was requested, set by getItemText.
		 */
		int currentItem;

		int currentValue;

		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			// Every wheel built with this adapter uses size 17 for its item text.
			setTextSize(17);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			currentItem = index;
			return super.getItemText(index);
		}
	}

	/**
	 * Does nothing unless checkstate is 1. Otherwise builds the broadcast for MyReceiver carrying
	 * time, url, id and title, saves dateTime under the id, and sets an RTC_WAKEUP alarm at the
	 * parsed minute.
	 */
	private void join() {
		if (checkstate == 1) {
			Intent intent = new Intent(mContext, MyReceiver.class);
			intent.setAction(CYEJUtils.alarmAction);
			intent.putExtra("time", dateTime);
			intent.putExtra("url", url);
			intent.putExtra("id", id);
			intent.putExtra("title", title);
			editor.putString(id, dateTime);
			editor.commit();
			// The request code comes from the id, so a second submit for the same id matches the
			// same PendingIntent and FLAG_UPDATE_CURRENT refreshes its extras; AlarmManager.set
			// with that PendingIntent then replaces the earlier alarm instead of adding one.
			PendingIntent pi = PendingIntent.getBroadcast(mContext, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// 开启闹铃
			AlarmManager am = (AlarmManager) mContext.getSystemService(Activity.ALARM_SERVICE);

			// SimpleDateFormat reads numbers of any width between separators, so the single-digit
			// fields written by updateDays parse too.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = null;
			try {
				date = sdf.parse(dateTime);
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
			Toast.makeText(mContext, "闹钟修改成功", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Submit runs join and then closes the popup; cancel only closes it, leaving any stored time
	 * and existing alarm as they were.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit:
				join();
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
