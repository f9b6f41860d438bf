/*
 * Declares two setters for a list's empty view, public and internal.
 */
package com.zalvetor.newview.pullListview;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
