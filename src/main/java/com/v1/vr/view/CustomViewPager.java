package com.v1.vr.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

import com.v1.vr.view.viewflow.ViewFlow;

/**
 * Home pager. A horizontal swipe that starts on a carousel inside a page (LGGallery, ViewFlow)
 * moves the carousel, not the pager; elsewhere it switches pages as usual.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reporting that any Gallery or ViewFlow child can scroll stops ViewPager from taking the
        // drag. checkV is false for the pager itself.
        if (checkV && (v instanceof Gallery || v instanceof ViewFlow)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
