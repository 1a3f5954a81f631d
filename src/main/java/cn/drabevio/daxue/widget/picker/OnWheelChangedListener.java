package cn.drabevio.daxue.widget.picker;

/**
 * Receives old and new current-item indexes whenever a wheel's selection changes.
 */
public interface OnWheelChangedListener {
	/**
	 * Сallback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
