/*
 * Builds a list page from one GET response. The datalist rows go to FullViewAdapter, the focus
 * entries feed an auto-scrolling gallery header, and the partner entries feed a second header row.
 * initMainData must run before any reply is handled, because updateLiveListData uses
 * mFullViewAdapter without a null check. Both header views are created once and reused; on
 * refresh, initLayout first removes the previously added same-header views and then rebinds both
 * headers from the new response. Load-more replies skip the headers and append rows, while
 * failures and empty replies are reported through emptyView, toasts and handler messages.
 */
package com.v1.vr.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lajin.recyclerviewlibrary.RecyclerViewUtils;
import com.v1.vr.R;
import com.v1.vr.adapter.FocusGalleryAdapter;
import com.v1.vr.adapter.FullViewAdapter;
import com.v1.vr.entity.FocusBean;
import com.v1.vr.entity.PartnerEntity;
import com.v1.vr.entity.RecommendEntity;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CircleGalleryIndicator;
import com.v1.vr.view.EmptyView;
import com.v1.vr.view.LGGallery;
import com.v1.vr.view.PanterRecyclerView;

import java.util.ArrayList;

/**
 * 介绍：全景
 */
public class FullViewFragment extends AbsRecyclerFragment {
    /**
     * Gallery height from Utils.computeImageHeight; together with mScreenWidth it sizes the focus
     * header.
     */
    private int mHeight16_9;
    private int mScreenWidth;
    private View focusHeadView;
    private View panterRecyclerView;
    private LGGallery mGallery;
    private CircleGalleryIndicator mCircleGalleryIndicator;
    private FocusGalleryAdapter mFocusGalleryAdapter;
    private FullViewAdapter mFullViewAdapter;
    /**
     * Auto-scroll interval in milliseconds, passed to the gallery's startMove.
     */
    private final int DELAYMILLIS = 5000;
    private PanterRecyclerView mPanterRecyclerView;
    /**
     * Reassigned from each reply that is not a load-more. Any null from getFocus is caught by the
     * null check in initFocusHeadView.
     */
    private ArrayList<FocusBean> mFocusList = new ArrayList<FocusBean>();
    private ArrayList<RecommendEntity.RecommendClassify> mRecommendFullViewList = new ArrayList<RecommendEntity.RecommendClassify>();
    private ArrayList<PartnerEntity> mPartnerList = new ArrayList<PartnerEntity>();
    /**
     * Views handed to RecyclerViewUtils.setSameHeaderView; the code only ever puts the partner row
     * into this list.
     */
    private ArrayList<View> mSameHeadViews = new ArrayList<View>();

    @Override
    protected void initLayout(boolean isRefresh) {
        // On refresh, the earlier same-header views are detached and the list cleared before the
        // headers below are rebuilt.
        if(isRefresh){
            mSameHeadViews.clear();
            RecyclerViewUtils.removeSameHeaderViews(mRecyclerView);
            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        }
        initFocusHeadView();
        initPanterView();
    }

    @Override
    protected void requestData(boolean isRefresh, boolean isLoadMore) {
        requestLiveListData(isRefresh, isLoadMore);
    }

    @Override
    protected void initMainData() {
        initFullViewData();
    }


    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The manager is set on mRecyclerView here and also returned, so initFullViewData then
        // applies it again through setRecyclerViewLayoutManager.
        mRecyclerView.setLayoutManager(linearLayoutManager);
        return linearLayoutManager;
    }

    /**
     * 焦点图
     */
    private void initFocusHeadView() {
        if (focusHeadView == null) {
            focusHeadView = mLayoutInflater.inflate(R.layout.home_focus_layout, null);
            mScreenWidth = Utils.getScreenWidth(getActivity());
            mHeight16_9 = Utils.computeImageHeight(getActivity());
            // The header is given full screen width and the computed height.
            focusHeadView.setLayoutParams(new FrameLayout.LayoutParams(mScreenWidth, mHeight16_9));
            mGallery = (LGGallery) focusHeadView.findViewById(R.id.top_gallery);
            mCircleGalleryIndicator = (CircleGalleryIndicator) focusHeadView.findViewById(R.id.top_gallery_indicator);
            // The gallery adapter keeps the list object given here; a later mFocusList is handed
            // to it through setList below.
            mFocusGalleryAdapter = new FocusGalleryAdapter(mFocusList, FocusGalleryAdapter.TYPE_FULL_VIEW_FOCUS, getActivity());
            mGallery.setAdapter(mFocusGalleryAdapter);
            // Auto-scrolling is started only once, when the header is first built.
            mGallery.startMove(true, DELAYMILLIS);
            mCircleGalleryIndicator.setViewFlow(mGallery);
        }
        if(mFocusList != null && mFocusList.size() > 0){
            mFocusGalleryAdapter.setList(mFocusList);
            // The selection starts at the list size rather than 0, so with 4 focus entries the
            // gallery opens at position 4. The indicator count comes from getRealCount, not from
            // the list size.
            mGallery.setSelection(mFocusList.size());
            mCircleGalleryIndicator.setTotle(mFocusGalleryAdapter.getRealCount());
            // The header is added only when focus entries exist, so an empty focus list shows no
            // gallery.
            setHeadView(focusHeadView);
        }
    }

    private void initPanterView(){
        // The partner view is built once; later calls only refresh its data.
        if(mPanterRecyclerView == null){
            mPanterRecyclerView = new PanterRecyclerView(getActivity(), mLayoutInflater);
            panterRecyclerView = mPanterRecyclerView.getView();
        }
        if(mPartnerList != null && mPartnerList.size() > 0){
            mPanterRecyclerView.setPartnerList(mPartnerList);
            mSameHeadViews.clear();
            mSameHeadViews.add(panterRecyclerView);
        }
        // This runs on every initLayout, even with an empty mSameHeadViews when no partners
        // arrived.
        RecyclerViewUtils.setSameHeaderView(mRecyclerView, mSameHeadViews);
    }

    private void requestLiveListData(final boolean isRefresh, final boolean isLoaderMore) {
        String url = String.format(Constant.HOME_RECOMMEND_LIST, Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG, "全景推荐列表url=" + url);
        RequestManager.getInstance().getRequest(getActivity(), url, RecommendEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int statusCode, String msg) {
                emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
                if (object == null) {
                    return;
                }
                RecommendEntity recommendEntity = (RecommendEntity) object;
                if (recommendEntity != null && recommendEntity.getBody() != null && recommendEntity.getBody().getDatalist() != null && recommendEntity.getBody().getDatalist().size() > 0) {
                    // Focus and partner data are read only on first loads and refreshes; load-more
                    // pages change only the rows.
                    if (!isLoaderMore) {
                        mFocusList = recommendEntity.getBody().getFocus();
                        mPartnerList = recommendEntity.getBody().getPartner();
                        initLayout(isRefresh);
                    }
                    if(isRefresh){
                        // On refresh the old entries are cleared. Otherwise new entries are
                        // appended, and a load-more also sends REQUEST_LOAD_MORE_NORMAL first.
                        mRecommendFullViewList.clear();
                    }else if(isLoaderMore){
                        // A non-empty load-more reports NORMAL to the base handler before its rows
                        // are appended.
                        mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_NORMAL);
                    }
                    mRecommendFullViewList.addAll(recommendEntity.getBody().getDatalist());
                    // Set after every non-empty page, including the first.
                    isNoMoreData = true;
                    updateLiveListData();
                } else {
                    if (isLoaderMore) {
                        isNoMoreData = true;
                        // An empty load-more sends END to the base handler, while an empty first
                        // load or refresh shows the EMPTY state.
                        mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_END);
                    } else {
                        emptyView.setLoadingState(TAG, EmptyView.LoadingState.EMPTY);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (isRefresh || isLoaderMore) {
                    if (isLoaderMore) {
                        mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_ERROR);
                    }
                } else {
                    emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING_ERROR);
                }
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                }
            }
        });
    }

    private void updateLiveListData() {
        // Requires that initFullViewData has already created mFullViewAdapter. The whole
        // accumulated list is passed on each call.
        mFullViewAdapter.setDataList(mRecommendFullViewList);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void initFullViewData() {
        // Created only once with the current rows; later replies reach it through setDataList in
        // updateLiveListData.
        if (mFullViewAdapter == null) {
            mFullViewAdapter = new FullViewAdapter(getActivity(), mRecyclerView);
            mFullViewAdapter.addAll(mRecommendFullViewList);
            setAdapter(mFullViewAdapter);
        }
        setRecyclerViewLayoutManager(getLayoutManager());
    }

}
