/*
 * Manages a single LoadingFooter at the end of a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter. The full setter creates the footer on first use, applies the
 * state, wires the retry click for network errors and scrolls to the footer. The short setter and
 * the getter only work with a footer that already exists. All three reach the adapter through
 * getHeaderAndFooterAdapter and do nothing when the view uses any other adapter.
 */
package com.v1.vr.utils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lajin.recyclerviewlibrary.HeaderAndFooterRecyclerViewAdapter;
import com.v1.vr.view.recyclerviews.LoadingFooter;

/**
 * 列表底部 "加载更多" 状态 (LoadingFooter) 的设置与读取;
 * 列表须使用 HeaderAndFooterRecyclerViewAdapter
 */
public class RecyclerViewStateUtils {

    private RecyclerViewStateUtils() {
    }

    /**
     * 设置底部状态; 数据不足一页 (pageSize) 时不显示 FooterView
     *
     * @param errorListener 状态为 NetWorkError 时, 点击 FooterView 的重新加载
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        // Skipped for a finishing Activity, because this call may create a View with that Activity
        // as its context.
        if (instance == null || instance.isFinishing()) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = getHeaderAndFooterAdapter(recyclerView);
        if (adapter == null) {
            return;
        }
        RecyclerView.Adapter innerAdapter = adapter.getInnerAdapter();
        // Example: with pageSize 10 and 7 inner items, the list is shorter than a page, so the
        // footer is neither added nor changed.
        if (innerAdapter == null || innerAdapter.getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footerView;
        // Reusing the existing footer means repeated calls never stack footers. The cast requires
        // that footer to be a LoadingFooter.
        if (adapter.getFooterViewsCount() > 0) {
            footerView = (LoadingFooter) adapter.getFooterView();
        } else {
            footerView = new LoadingFooter(instance);
            adapter.addFooterView(footerView);
        }
        footerView.setState(state);
        // Any other state clears the listener, so tapping a loading or finished footer runs
        // nothing.
        footerView.setOnClickListener(state == LoadingFooter.State.NetWorkError ? errorListener : null);
        // The last position counts headers and footers, so this scroll brings the footer into
        // view.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * 设置已有 FooterView 的状态 (没有 FooterView 时不处理)
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        HeaderAndFooterRecyclerViewAdapter adapter = getHeaderAndFooterAdapter(recyclerView);
        if (adapter != null && adapter.getFooterViewsCount() > 0) {
            LoadingFooter footerView = (LoadingFooter) adapter.getFooterView();
            footerView.setState(state);
        }
    }

    /**
     * 当前底部状态, 没有 FooterView 时为 Normal
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = getHeaderAndFooterAdapter(recyclerView);
        if (adapter != null && adapter.getFooterViewsCount() > 0) {
            LoadingFooter footerView = (LoadingFooter) adapter.getFooterView();
            return footerView.getState();
        }
        return LoadingFooter.State.Normal;
    }

    /**
     * Returns null for a null view or a different adapter type. Every caller treats null as
     * nothing to do.
     */
    private static HeaderAndFooterRecyclerViewAdapter getHeaderAndFooterAdapter(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            return (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        }
        return null;
    }
}
