package wh.cyht.socialsecurity.widget;

/**
 * Wheel changed listener interface. The onChanged() method is called whenever
 * current wheel positions is changed: - new Wheel position is set - wheel view
 * is scrolled
 */
public interface OnWheelChangedListener {
	/**
	 * Both values are wheel positions, before and after the change.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
