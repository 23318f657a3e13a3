/*
 * Configuration surface of a pull-to-refresh loading indicator: the label text shown at each pull
 * stage, its typeface and its loading image.
 */
package com.v1.vr.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);
	
	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
	
	void setLastUpdatedLabel(CharSequence label);
	
	void setTextTypeface(Typeface tf);
	
	void setLoadingDrawable(Drawable imageDrawable);
}
