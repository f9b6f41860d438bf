package com.zalvetor.newview.scroll;

/**
 * The listener interface for receiving onViewChange event. The class that is
 * interested in processing a onViewChange when an event occurs implements this
 * interface. When the onViewChange event occurs, that object's appropriate
 * method is invoked.
 */
public interface OnViewChangeListener {

	/**
	 * Called when View is change.
	 * 
	 * @param view
	 *            the view
	 */
	public void OnViewChange(int view);
}
