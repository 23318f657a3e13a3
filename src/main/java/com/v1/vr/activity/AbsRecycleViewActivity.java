/*
 * Provides a base screen for paged lists, with a RecyclerView, pull-to-refresh and an
 * empty/loading view, leaving the layout, data setup and requests to subclasses. initView binds
 * the views and calls initMainData before wiring the refresh and scroll listeners; initData shows
 * the loading state and makes the first request. Every request goes through requestData with two
 * flags: both false for the first load or a reload, refresh true for a pull-down, loadMore true
 * for the next page. Scrolling to the end requests the next page unless the footer is already
 * loading or isNoMoreData is set, and PreviewHandler later sets the footer to error, normal or end
 * from message codes.
 */
package com.v1.vr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.lajin.recyclerviewlibrary.EndlessRecyclerOnScrollListener;
import com.lajin.recyclerviewlibrary.HeaderAndFooterRecyclerViewAdapter;
import com.lajin.recyclerviewlibrary.RecyclerViewUtils;
import com.v1.vr.R;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.RecyclerViewStateUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.EmptyView;
import com.v1.vr.view.recyclerviews.LoadingFooter;

import java.lang.ref.WeakReference;

public abstract class AbsRecycleViewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, EmptyView.OnReloadListener {

    /**
     * Message codes for PreviewHandler; subclasses send one of these after a load-more request to
     * set the footer state.
     */
    protected static final int REQUEST_LOAD_MORE_ERROR = 1;
    protected static final int REQUEST_LOAD_MORE_NORMAL = 2;
    protected static final int REQUEST_LOAD_MORE_END = 3;
    /**
     * Page size passed to the footer utility each time the footer state is changed.
     */
    protected static final int REQUEST_COUNT = 20;
    protected int mCurrentCounter = 0;
    /**
     * Only read here, by the scroll listener; while true it shows the end footer instead of
     * requesting another page.
     */
    protected boolean isNoMoreData = false;

    protected EmptyView emptyView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    protected LayoutInflater mLayoutInflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayoutId());
    }

    protected abstract int initLayoutId();

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    protected abstract void requestData(boolean isRefresh, boolean isLoadMore);


    protected abstract void initMainData();

    @Override
    protected void initView() {
        // The subclass's simple name becomes the tag used by the empty view's loading state.
        TAG = getClass().getSimpleName();
        mLayoutInflater = LayoutInflater.from(this);

        emptyView = (EmptyView) findViewById(R.id.emptyview);
        emptyView.setOnReloadListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        initRecyclerView();
    }

    @Override
    protected void initData() {
        // The empty view shows loading until the subclass's first request result changes it.
        emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING);
        requestData(false, false);
    }

    protected void setAdapter(RecyclerView.Adapter adapter) {
        // Only the first adapter is wrapped and attached; later calls are ignored, so new data
        // must be pushed through that same adapter.
        if (mHeaderAndFooterRecyclerViewAdapter == null) {
            mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
            mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        }

    }

    protected void initRecyclerView() {
        // Runs before the listeners are attached, so subclass setup such as the layout manager or
        // adapter is in place before scrolling or refresh can trigger requests.
        initMainData();
        mRecyclerView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        Utils.setColorSchemeResources(mSwipeRefreshLayout);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    protected void setHeadView(View headView) {
        if (headView != null) {
            // Any existing header is removed first so repeated calls replace it instead of
            // stacking headers; a null view leaves the current header in place.
            RecyclerViewUtils.removeHeaderView(mRecyclerView);
            RecyclerViewUtils.setHeaderView(mRecyclerView, headView);
        }
    }


    /**
     * RecyclerView底部的滚动监听处理
     */
    protected EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // Skips the request while a page is already loading, so fast repeated scroll-end
            // events do not start duplicate requests.
            if (state == LoadingFooter.State.Loading) {
                Logger.e("king", "AbsRecyclerView the state is Loading, just wait..");
                return;
            }
            Logger.e("king", "AbsRecyclerView mOnScrollListener loader more isNoMoreData = " + isNoMoreData);
            if (!isNoMoreData) {
                Logger.e("king", "AbsRecyclerView mOnScrollListener loader more data");
                // The footer switches to Loading before the request so the check above blocks any
                // new trigger until a handler message resets it.
                RecyclerViewStateUtils.setFooterViewState(AbsRecycleViewActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                requestData(false, true);
            } else {
                // the end
                RecyclerViewStateUtils.setFooterViewState(AbsRecycleViewActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
            }
        }
    };



    /**
     * 加载更多请求，错误，正常，结束 请求到处理
     */
    protected PreviewHandler mHandler = new PreviewHandler(this);

    /**
     * Static, holding the activity only weakly, so queued messages do not keep a closed activity
     * in memory; messages that arrive after it is gone or finishing are dropped.
     */
    protected static class PreviewHandler extends Handler {

        private WeakReference<AbsRecycleViewActivity> ref;

        PreviewHandler(AbsRecycleViewActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AbsRecycleViewActivity activity = ref.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case REQUEST_LOAD_MORE_ERROR:
                    // The error footer gets mFooterClick, so tapping it retries the same page.
                    RecyclerViewStateUtils.setFooterViewState(activity, activity.mRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, activity.mFooterClick);
                    break;
                case REQUEST_LOAD_MORE_NORMAL:
                    RecyclerViewStateUtils.setFooterViewState(activity.mRecyclerView, LoadingFooter.State.Normal);
                    break;
                case REQUEST_LOAD_MORE_END:
                    RecyclerViewStateUtils.setFooterViewState(activity, activity.mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                    break;
            }
        }
    }

    /**
     * recycleview
     * 加载失败后，重新加载
     */
    protected View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resets the footer to Loading before retrying so the scroll listener does not fire a
            // second request meanwhile.
            RecyclerViewStateUtils.setFooterViewState(AbsRecycleViewActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
            requestData(false, true);
        }
    };

    @Override
    public void onRefresh() {
        // The spinner is hidden right away rather than when data arrives, and the refresh request
        // then runs with only the refresh flag set.
        mSwipeRefreshLayout.setRefreshing(false);
        Logger.e("king", "AbsRecyclerView mOnScrollListener onRefresh data");
        requestData(true, false);
    }

    @Override
    public void onReloadClick() {
        // Retries the initial load with both flags false, the same request initData makes.
        requestData(false, false);
    }

    protected void setRecyclerViewLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }
}
