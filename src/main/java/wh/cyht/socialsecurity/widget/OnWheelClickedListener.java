package wh.cyht.socialsecurity.widget;

/**
 * Wheel item click listener interface The onItemClicked() method is called
 * whenever a wheel item is clicked New wheel position is set | Center item is
 * clicked
 */
public interface OnWheelClickedListener {
	/**
	 * Called for a click on any item, including the centre one.
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
