// Stand-in for the RecyclerView helper library com.lajin.recyclerviewlibrary (not served anywhere): helpers for a
// RecyclerView showing a HeaderAndFooterRecyclerViewAdapter: its main header, a group of further ("same")
// headers shown after it, and item positions without the headers.
package com.lajin.recyclerviewlibrary;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

public class RecyclerViewUtils {
    /** Shows {@code view} as the main header, above any other header, unless there is one already. */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter != null && view != null && adapter.getMainHeaderView() == null) {
            adapter.addHeaderView(0, view);
        }
    }

    /** Takes the main header away, if there is one. */
    public static void removeHeaderView(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter != null) {
            View header = adapter.getMainHeaderView();
            if (header != null) {
                adapter.removeHeaderView(header);
            }
        }
    }

    /** Shows exactly {@code views}, in order, as the headers after the main header. */
    public static void setSameHeaderView(RecyclerView recyclerView, ArrayList<View> views) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter != null) {
            adapter.setSameHeaderViews(views == null ? new ArrayList<View>() : views);
        }
    }

    /** Takes away the headers set with setSameHeaderView. */
    public static void removeSameHeaderViews(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter != null) {
            adapter.removeSameHeaderViews();
        }
    }

    /** The holder's position in the inner adapter (headers not counted). */
    public static int getAdapterPosition(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        int position = holder.getAdapterPosition();
        if (adapter != null && position != RecyclerView.NO_POSITION) {
            return position - adapter.getHeaderViewsCount();
        }
        return position;
    }

    private static HeaderAndFooterRecyclerViewAdapter wrapper(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        return adapter instanceof HeaderAndFooterRecyclerViewAdapter ? (HeaderAndFooterRecyclerViewAdapter) adapter : null;
    }
}
