/*
 * Lets callers set an empty view through either a public or an internal entry point.
 */
package com.v1.vr.view.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);
	
	public void setEmptyViewInternal(View emptyView);
	
}
