/*
 * Wheel adapter for the consecutive integers from minValue to maxValue inclusive.
 */
package wh.cyht.socialsecurity.widget;

import android.content.Context;

/**
 * 数字滚轮适配器：minValue 到 maxValue
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Index 0 is minValue: for a range of 1 to 12, index 3 shows "4".
		return Integer.toString(minValue + index);
	}

	@Override
	public int getItemsCount() {
		// Inclusive count: a range of 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}
}
