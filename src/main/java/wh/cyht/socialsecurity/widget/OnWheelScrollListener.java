package wh.cyht.socialsecurity.widget;

/**
 * Wheel scrolled listener interface. The onScrollingStarted() method is called
 * when user touched wheel and started scrolling. The onScrollingFinished()
 * method is called when wheel view just stopped scrolling
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling has started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling has finished.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
