/*
 * Supplies a title string for a given position.
 */
package com.zalvetor.newview.viewflow;

public interface TitleProvider {

	public String getTitle(int position);

}
