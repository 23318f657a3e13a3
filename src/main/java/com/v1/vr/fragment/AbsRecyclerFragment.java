/*
 * Base fragment for a paged list screen with pull-to-refresh, an empty/error view and endless
 * scrolling. onCreateView inflates the shared layout, lets the subclass build its list in
 * initMainData, attaches the refresh and scroll listeners, then shows the loading state and calls
 * requestData(false, false). Subclasses implement requestData for three cases: first load or
 * reload (false, false), pull-to-refresh (true, false) and next page (false, true). They report
 * next-page results by posting the REQUEST_LOAD_MORE_* codes to mHandler, and set isNoMoreData so
 * the scroll listener stops asking for pages.
 */
package com.v1.vr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lajin.recyclerviewlibrary.EndlessRecyclerOnScrollListener;
import com.lajin.recyclerviewlibrary.HeaderAndFooterRecyclerViewAdapter;
import com.lajin.recyclerviewlibrary.RecyclerViewUtils;
import com.v1.vr.R;
import com.v1.vr.activity.LoginActivity;
import com.v1.vr.activity.MainActivity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.RecyclerViewStateUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.EmptyView;
import com.v1.vr.view.recyclerviews.LoadingFooter;

import java.lang.ref.WeakReference;

public abstract class AbsRecyclerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, EmptyView.OnReloadListener{

    /**
     * Static, so it is shared by every subclass and reassigned in each initView; it holds the
     * simple class name of the fragment initialized last. A subclass that declares its own TAG
     * hides this one.
     */
    public static String TAG;
    protected LayoutInflater mLayoutInflater;
    protected View rootView;

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected EmptyView emptyView;

    /**
     * Passed along with every footer state change except the plain Normal one.
     */
    protected static final int REQUEST_COUNT = 20;
    protected static final int REQUEST_LOAD_MORE_ERROR = 1; // 加载更多失败
    protected static final int REQUEST_LOAD_MORE_NORMAL = 2; //加载更多正常
    protected static final int REQUEST_LOAD_MORE_END = 3; //加载更多结束
    /**
     * 当前index
     */
    protected int mCurIndex = 0;
    /**
     * Checked by the scroll listener before each page request; subclasses set it to true once the
     * last page has arrived.
     */
    protected boolean isNoMoreData = false;
    protected ImageView createLiveImage;

    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because initData uses emptyView and the subclass's requestData
        // uses the views found there.
        initView(inflater,container);
        initData();
        return rootView;
    }

    protected void initView(LayoutInflater inflater, ViewGroup container) {
        TAG = getClass().getSimpleName();
        mLayoutInflater = inflater;
        // Inflated without a parent; this root is what onCreateView returns.
        rootView = inflater.inflate(R.layout.abs_recyclerview_fragment_layout, null);
        emptyView = (EmptyView) rootView.findViewById(R.id.emptyview);
        emptyView.setOnReloadListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        createLiveImage = (ImageView)rootView.findViewById(R.id.create_live);
        // Only HomeLiveFragment shows the create-live button; in other subclasses it keeps the
        // visibility set in the layout.
        if(this instanceof HomeLiveFragment){
            createLiveImage.setVisibility(View.VISIBLE);
            createLiveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check clears the saved profile when no user token is stored, so a
                    // logged-out tap both wipes local user data and opens the login screen. The
                    // logged-in branch casts the host to MainActivity, so the fragment must be
                    // hosted there.
                    boolean isLogin = VrLogininfo.getInstance().isLogin(getActivity());
                    if(isLogin){
                        ((MainActivity) getActivity()).requestGetStatus();
                    }else {
                        Intent toLogin = new Intent();
                        toLogin.setClass(getActivity(), LoginActivity.class);
                        startActivity(toLogin);
                    }
                }
            });
        }

        initRecyclerView();
    }

    @Override
    protected void initData() {
        // Shows the loading state before the first request; the subclass's success or failure
        // callback replaces it.
        emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING);
        requestData(false,false);
    }

    protected void setAdapter(RecyclerView.Adapter adapter){
        // Only the first adapter is wrapped and installed; later calls do nothing, so subclasses
        // must change data through the adapter they first passed.
        if(mHeaderAndFooterRecyclerViewAdapter==null){
            mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
            mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        }
    }


    protected void initRecyclerView(){
        // Runs before the listeners are attached, so a subclass can install its adapter and layout
        // manager before any refresh or scroll event asks for data.
        initMainData();
        mRecyclerView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        Utils.setColorSchemeResources(mSwipeRefreshLayout);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    /**
     * 设置带有头部的布局
     */
    protected void setHeadView(View headView) {
        if (headView != null) {
            // Removing first keeps at most one header; a null view leaves the current header in
            // place.
            RecyclerViewUtils.removeHeaderView(mRecyclerView);
            RecyclerViewUtils.setHeaderView(mRecyclerView, headView);
        }
    }

    protected void setRecyclerViewLayoutManager(RecyclerView.LayoutManager layoutManager){
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once rather than when the request ends, so no refresh progress
        // shows while the request runs.
        mSwipeRefreshLayout.setRefreshing(false);
        Logger.e("king", "AbsSquareFragment mOnScrollListener onRefresh data");
        requestData(true,false);
    }

    @Override
    public void onReloadClick() {
        requestData(false,false);
    }

    protected EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // A footer already in Loading means a page request is in flight, so further scroll
            // callbacks are dropped until the subclass posts a result; this prevents duplicate
            // page requests.
            if (state == LoadingFooter.State.Loading) {
                Logger.e("king","AbsSquareFragment the state is Loading, just wait..");
                return;
            }

            Logger.e("king", "AbsSquareFragment mOnScrollListener loader more isNoMoreData = "+isNoMoreData);
            if (!isNoMoreData) {
                Logger.e("king", "AbsSquareFragment mOnScrollListener loader more data");
                // The footer switches to Loading before the request, which is what the check above
                // relies on.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                requestData(false,true);
            } else {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                return;
            }
        }
    };

    protected abstract void initMainData();

    protected abstract void requestData(final boolean isRefresh, final boolean isLoadMore);

    protected abstract void initLayout(boolean isRefresh);

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * fragment, so messages posted from request callbacks are handled on that thread.
     */
    protected PreviewHandler mHandler  = new PreviewHandler(this);
    protected static class PreviewHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a destroyed fragment alive; messages are
         * dropped once the fragment is gone or its activity is finishing.
         */
        private WeakReference<AbsRecyclerFragment> ref;

        PreviewHandler(AbsRecyclerFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AbsRecyclerFragment innerFragment = ref.get();
            if (innerFragment != null && innerFragment.getActivity() != null && !innerFragment.getActivity().isFinishing()) {

                switch (msg.what) {
                    case REQUEST_LOAD_MORE_ERROR:
                        // A failed page shows a network-error footer whose click runs mFooterClick
                        // to retry.
                        RecyclerViewStateUtils.setFooterViewState(innerFragment.getActivity(), innerFragment.mRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, innerFragment.mFooterClick);
                        break;
                    case REQUEST_LOAD_MORE_NORMAL:
                        RecyclerViewStateUtils.setFooterViewState(innerFragment.mRecyclerView, LoadingFooter.State.Normal);
                        break;
                    case REQUEST_LOAD_MORE_END:
                        RecyclerViewStateUtils.setFooterViewState(innerFragment.getActivity(), innerFragment.mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Retry for a failed page: puts the footer back into Loading and requests the next page again.
     */
    protected View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
            requestData(false, true);
        }
    };

}
