/*
 * Base wheel adapter that renders each item as a single centered TextView, asking subclasses only
 * for the item text through getItemText and appending the textType suffix. Positions outside the
 * data get an empty TextView with the same styling, so blank rows keep the same height. Changing
 * the text size or suffix notifies every registered observer, and WheelView rebuilds its items in
 * response.
 */
package wh.cyht.socialsecurity.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮适配器：每一项是一个 TextView，文字后接单位（年、月……）
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	/**
	 * Scaled pixels, since TextView.setTextSize uses sp by default.
	 */
	private int textSize = 24;
	private String textType = "";
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract CharSequence getItemText(int index);

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		notifyChanged();
	}

	public void setTextType(String textType) {
		this.textType = textType;
		notifyChanged();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A recycled view must be a TextView, or the cast fails.
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		configureTextView(view);
		// Item text "2014" with suffix "年" reads "2014年".
		view.setText(getItemText(index) + textType);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		configureTextView(view);
		view.setText("");
		return view;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(0xFF101010);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setLines(1);
		// Padding is in raw pixels and adds to each row's height, which WheelView measures as its
		// item height.
		view.setPadding(0, 8, 0, 8);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	private void notifyChanged() {
		for (DataSetObserver observer : observers) {
			observer.onChanged();
		}
	}
}
