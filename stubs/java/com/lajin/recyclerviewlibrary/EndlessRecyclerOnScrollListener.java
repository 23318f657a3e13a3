// Stand-in for the RecyclerView helper library com.lajin.recyclerviewlibrary (not served anywhere): a scroll
// listener that calls onLoadNextPage when scrolling stops with the last item of the list in view.
package com.lajin.recyclerviewlibrary;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null || newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        int lastVisibleItemPosition = findLastVisibleItemPosition(lm);
        int total = lm.getItemCount();
        if (lm.getChildCount() > 0 && total > 0 && lastVisibleItemPosition >= total - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /** Called with the RecyclerView when its last item came into view; subclasses load the next page. */
    public void onLoadNextPage(View view) {
    }

    private static int findLastVisibleItemPosition(RecyclerView.LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            int max = RecyclerView.NO_POSITION;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        return RecyclerView.NO_POSITION;
    }
}
