/*
 * Indicator bound to a ViewFlow that receives both its view switches and its scroll offsets.
 */
package com.v1.vr.view.viewflow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow.
	 */
	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);

}
