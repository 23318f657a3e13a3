// Stand-in for the RecyclerView helper library com.lajin.recyclerviewlibrary (not served anywhere): a staggered
// grid that takes a span size lookup, as a GridLayoutManager does; an item whose span size is more than one
// takes the full width (HeaderAndFooterRecyclerViewAdapter applies it when it binds the item).
package com.lajin.recyclerviewlibrary;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
        requestLayout();
    }
}
