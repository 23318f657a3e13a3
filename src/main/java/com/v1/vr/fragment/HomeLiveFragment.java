/*
 * Shows the live list in a RecyclerView, with an auto-scrolling focus gallery as its header
 * whenever focus items exist; the AbsRecyclerFragment base class drives it through initMainData
 * and requestData. Pages are requested from LIVELIST_LIST by page index: mCurIndex holds the next
 * page, a refresh asks for page 0, and responses for page 0 or a refresh are cached as JSON under
 * "homelivecache". A first non-refresh load shows the cached lists before its request goes out. A
 * refresh, or a first load that follows shown cache items, replaces mFocusList and mHomeLiveList,
 * while a load-more appends to them. updateLiveListData then pushes both lists into the header and
 * the adapter.
 */
package com.v1.vr.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.lajin.recyclerviewlibrary.RecyclerViewUtils;
import com.v1.vr.R;
import com.v1.vr.adapter.FocusGalleryAdapter;
import com.v1.vr.adapter.HomeLiveAdapter;
import com.v1.vr.entity.FocusBean;
import com.v1.vr.entity.HomeLiveBean;
import com.v1.vr.entity.LiveInfo;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.ACache;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CircleGalleryIndicator;
import com.v1.vr.view.EmptyView;
import com.v1.vr.view.LGGallery;

import java.util.ArrayList;

/**
 * @类名:HomeLiveFragment
 * @功能描述:前台直播列表fragment
 */
public class HomeLiveFragment extends AbsRecyclerFragment {
    private int mHeight16_5;
    private int mScreenWidth;
    private Gson mGson;
    /**
     * Auto-scroll interval in milliseconds passed to the gallery's startMove.
     */
    private final int DELAYMILLIS = 5000;
    private ArrayList<FocusBean> mFocusList = new ArrayList<>();
    private ArrayList<LiveInfo> mHomeLiveList = new ArrayList<>();
    private FocusGalleryAdapter mFocusGalleryAdapter;
    private HomeLiveAdapter mHomeLiveAdapter;
    private LGGallery mGallery;
    private CircleGalleryIndicator mCircleGalleryIndicator;
    /**
     * Next page index to request; set from the response's page and then incremented, and ignored
     * in the URL when refreshing.
     */
    private int mCurIndex=0;
    /**
     * Inflated once and reused; the null check in initFocusHeadView keeps the gallery, its adapter
     * and auto-scroll from being set up twice.
     */
    private View focusHeadView;

    @Override
    protected void initLayout(boolean isRefresh) {

    }

    @Override
    protected void requestData(boolean isRefresh, boolean isLoadMore) {
        requestLiveListData(isRefresh, isLoadMore);
    }

    @Override
    protected void initMainData() {
        mGson = new Gson();
        initLiveListData();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Besides returning the manager, this also sets it on the RecyclerView directly.
        mRecyclerView.setLayoutManager(layoutManager);
        return layoutManager;
    }


    /**
     * @方法名:initFocusHeadView
     * @功能描述:初始化焦点图头部
     * @参数: void
     */
    private void initFocusHeadView() {
        if (focusHeadView == null) {
            // Inflated with a null parent, so layout params are set explicitly: the full screen
            // width and the height from computeImageHeight16_5.
            focusHeadView = mLayoutInflater.inflate(R.layout.home_focus_layout, null);
            mScreenWidth = Utils.getScreenWidth(getActivity());
            mHeight16_5 = Utils.computeImageHeight16_5(getActivity());
            focusHeadView.setLayoutParams(new FrameLayout.LayoutParams(mScreenWidth, mHeight16_5));
            mGallery = (LGGallery) focusHeadView.findViewById(R.id.top_gallery);
            mCircleGalleryIndicator = (CircleGalleryIndicator) focusHeadView.findViewById(R.id.top_gallery_indicator);
            mFocusGalleryAdapter = new FocusGalleryAdapter(mFocusList, FocusGalleryAdapter.TYPE_LIVE_FOCUS, getActivity(), true);
            mGallery.setAdapter(mFocusGalleryAdapter);
            mGallery.startMove(true, DELAYMILLIS); //开始自动轮播
            mCircleGalleryIndicator.setViewFlow(mGallery);
        }
        if (mFocusList != null && mFocusList.size() > 0) {
            mFocusGalleryAdapter.setList(mFocusList);
            // The gallery is positioned at the index equal to the focus item count (3 for three
            // items), while the indicator is sized by the adapter's getRealCount.
            mGallery.setSelection(mFocusList.size());
            mCircleGalleryIndicator.setTotle(mFocusGalleryAdapter.getRealCount());
            // Runs on every update that has focus items, so it re-attaches the header after
            // updateLiveListData has removed it.
            setHeadView(focusHeadView);
        }
    }
    /**
     * @方法名:requestLiveListData
     * @功能描述: 网络请求直播视频列表
     */
    private void requestLiveListData(final boolean isRefresh, final boolean isLoaderMore) {
        // The cache is shown only for a first load that is not a refresh, before the request goes
        // out.
        if (mCurIndex==0&& !isRefresh) {
            userCache();
        }
        // Example: after pages 0 and 1 succeed mCurIndex is 2, so a load-more asks for page 2,
        // while a refresh asks for page 0.
        int pageIndex = mCurIndex;
        if (isRefresh) {
            pageIndex = 0;
        }

        String url = String.format(Constant.LIVELIST_LIST,pageIndex,Constant.PRODUCT_CODE,Constant.DEVICEID);
        Logger.i(TAG, "直播列表url=" + url);
        RequestManager.getInstance().getRequest(getActivity(), url, HomeLiveBean.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int resultCode, String message) {
                // Every success first resets the empty view to normal; the empty-body branch below
                // may then set it to EMPTY.
                emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
                if (object != null) {
                    // Checked before mCurIndex is updated, so only first-page responses and
                    // refreshes are written to the cache, never later pages.
                    if (mCurIndex == 0 || isRefresh) {

                        saveCache(object);
                    }

                    HomeLiveBean homeLiveBean = (HomeLiveBean) object;

                    if (homeLiveBean != null && homeLiveBean.getBody() != null && homeLiveBean.getBody().getLiveList() != null && homeLiveBean.getBody().getLiveList().size() > 0) {
                        isNoMoreData = false;
                        // The server's page number replaces the local index before the +1 below,
                        // so the next request follows the server's numbering.
                        mCurIndex = homeLiveBean.getBody().getPage();
                        // A refresh, or a first load that finds cached items already shown, clears
                        // both lists so the response replaces the cache instead of being appended
                        // to it; a load-more keeps them and notifies the base class.
                        if (isRefresh || ((!isRefresh && !isLoaderMore)&&mHomeLiveList.size()>0)) {
                            mFocusList.clear();
                            mHomeLiveList.clear();
                        } else if (isLoaderMore) {
                            // REQUEST_LOAD_MORE_NORMAL, REQUEST_LOAD_MORE_END and
                            // REQUEST_LOAD_MORE_ERROR go to mHandler for load-more success, no
                            // more data and failure; their handling lives in the base class.
                            mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_NORMAL);
                        }
                        //焦点图赋值
                        if (homeLiveBean.getBody().getFocusList() != null && homeLiveBean.getBody().getFocusList().size() > 0) {
                            // On load-more the focus items of the later page are appended as well.
                            mFocusList.addAll(homeLiveBean.getBody().getFocusList());
                        }
                        mHomeLiveList.addAll(homeLiveBean.getBody().getLiveList());
                        // Example: for page 2 of a pageNum of 3, 2+1 >= 3 sets isNoMoreData, so no
                        // further page is expected.
                        if ( mCurIndex+1 >= homeLiveBean.getBody().getPageNum()) {
                            isNoMoreData = true;
                        }
                        mCurIndex = mCurIndex + 1;
                        updateLiveListData();

                    } else {
                        // An empty list ends paging on load-more; on a first load or refresh it
                        // shows the empty state instead.
                        if (isLoaderMore) {
                            isNoMoreData = true;
                            mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_END);
                        } else {
                            emptyView.setLoadingState(TAG, EmptyView.LoadingState.EMPTY);
                        }
                    }

                }
            }

            @Override
            public void onFailure(int errorNo, String message) {
                // When items are already shown, such as from the cache, and this is not a
                // load-more, the list stays visible; otherwise the failure is reported below.
                if (mHomeLiveList != null && mHomeLiveList.size() > 0 && !isLoaderMore) {
                    emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
                } else {
                    // A failed refresh with nothing shown only toasts; a failed first load also
                    // shows the error state.
                    if (!isRefresh && !isLoaderMore) {
                        emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING_ERROR);
                    } else if (isLoaderMore) {
                        mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_ERROR);
                    }
                    if(!TextUtils.isEmpty(message)){
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * @方法名:initLiveListData
     * @功能描述:初始化直播列表适配器
     * @参数: void
     */

    private void initLiveListData() {
        if (mHomeLiveAdapter == null) {
            mHomeLiveAdapter = new HomeLiveAdapter(getActivity(), mRecyclerView);
            // Seeds the adapter with the current list; updateLiveListData later replaces it
            // through setDataList.
            mHomeLiveAdapter.addAll(mHomeLiveList);
            setAdapter(mHomeLiveAdapter);
        }
        // getLayoutManager runs on every call, so a new LinearLayoutManager is created and set
        // even when the adapter already exists.
        setRecyclerViewLayoutManager(getLayoutManager());
    }

    /**
     * @方法名:updateLiveListData
     * @功能描述: 更新直播列表数据
     * @参数: void
     */
    private void updateLiveListData() {
        if (mFocusList != null && mFocusList.size() > 0) {
            Logger.e(TAG, "updateLiveListData mFocusList size is > 0");
            initFocusHeadView();
        } else {
            Logger.e(TAG, "updateLiveListData mFocusList size is = 0 , remove headView");
            // Without focus items the header is removed so an earlier gallery does not stay above
            // the list.
            RecyclerViewUtils.removeHeaderView(mRecyclerView);
        }
        mHomeLiveAdapter.setDataList(mHomeLiveList);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void userCache() {
        String cache = ACache.get(getActivity()).getAsString("homelivecache");
        // A missing entry gives Gson a null string, which yields null, so nothing is shown.
        HomeLiveBean homeLiveBean = new Gson().fromJson(cache, HomeLiveBean.class);
        if (homeLiveBean != null) {
            if (homeLiveBean.getBody() != null) {
                if (homeLiveBean.getBody().getLiveList() != null) {
                    emptyView.setLoadingState(TAG,EmptyView.LoadingState.NORMAL);
                    // The parsed lists are assigned directly, so a later clear in the request
                    // callback empties these same lists.
                    mFocusList = homeLiveBean.getBody().getFocusList();
                    // A cache without focus items still needs a list, because the request callback
                    // and updateLiveListData call clear, addAll and size on mFocusList.
                    if (mFocusList == null) {
                        mFocusList = new ArrayList<>();
                    }
                    mHomeLiveList = homeLiveBean.getBody().getLiveList();
                    updateLiveListData();
                }
            }
        }
    }

    private void saveCache(Object object) {
        String jsonStr = mGson.toJson(object);
        // Skipped when the fragment has no activity, as when it is detached before the response
        // arrives.
        if (getActivity() != null) {
            ACache.get(getActivity()).put("homelivecache", jsonStr);
        }
    }
}
