// Stand-in for the RecyclerView helper library com.lajin.recyclerviewlibrary (not served anywhere): span sizes
// for a grid showing a HeaderAndFooterRecyclerViewAdapter: headers and footers take the whole row, items one span.
package com.lajin.recyclerviewlibrary;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final HeaderAndFooterRecyclerViewAdapter adapter;
    private final int mSpanSize;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter != null && (adapter.isHeader(position) || adapter.isFooter(position))) {
            return mSpanSize;
        }
        return 1;
    }
}
