/*
 * Shows the member recommendation list in a RecyclerView whose header is an auto-advancing focus
 * gallery. requestData sends one request. A reply with a non-empty data list has its focus items
 * taken and its categories merged into mRecommendVipList, and then updateLiveListData rebuilds the
 * header and hands the list to mHomeVipAdapter. initMainData has to run before such a reply
 * arrives, because only initLiveListData creates that adapter.
 */
package com.v1.vr.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.v1.vr.R;
import com.v1.vr.adapter.FocusGalleryAdapter;
import com.v1.vr.adapter.HomeVipAdapter;
import com.v1.vr.entity.FocusBean;
import com.v1.vr.entity.RecommendEntity;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CircleGalleryIndicator;
import com.v1.vr.view.EmptyView;
import com.v1.vr.view.LGGallery;

import java.util.ArrayList;

/**
 * 会员推荐列表
 */

public class HomeVipFragment extends AbsRecyclerFragment {
    private int mScreenWidth;
    private int mHeight16_9;
    private View focusHeadView;                    //焦点图
    private FocusGalleryAdapter mFocusGalleryAdapter;
    private LGGallery mGallery;
    private CircleGalleryIndicator mCircleGalleryIndicator;
    /**
     * Gallery auto-move interval in milliseconds: 5 * 1000 = 5000, five seconds.
     */
    private final int DELAYMILLIS=5*1000;
    private HomeVipAdapter mHomeVipAdapter;
    /**
     * Focus items of the latest non-empty reply. Each such reply replaces the reference, and it
     * becomes null if the reply carries no focus list.
     */
    private ArrayList<FocusBean> mFocusList=new ArrayList<>();
    /**
     * Categories gathered across replies: cleared on refresh, appended otherwise, and always
     * handed whole to the adapter.
     */
    private ArrayList<RecommendEntity.RecommendClassify> mRecommendVipList=new ArrayList<>();

    /**
     * Does nothing here; the adapter is made in initMainData and the header only once data
     * arrives.
     */
    @Override
    protected void initLayout(boolean isRefresh) {

    }

    @Override
    protected void requestData(boolean isRefresh, boolean isLoadMore) {
            requestLiveListData(isRefresh,isLoadMore);
    }

    @Override
    protected void initMainData() {
            initLiveListData();
    }

    /**
     * Returns a new vertical LinearLayoutManager on each call and also installs it on
     * mRecyclerView itself.
     */
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        return layoutManager;
    }
    /**
     * Inflates and wires the header only on the first call, while focusHeadView is null. Reloading
     * the gallery and calling setHeadView happen on any call, but only when focus items exist.
     */
    private void initFocusHeadView(){
        if (focusHeadView ==null){
            focusHeadView = mLayoutInflater.inflate(R.layout.home_focus_layout, null);
            mScreenWidth = Utils.getScreenWidth(getActivity());
            mHeight16_9 = Utils.computeImageHeight(getActivity());
            focusHeadView.setLayoutParams(new FrameLayout.LayoutParams(mScreenWidth, mHeight16_9));
            mGallery= (LGGallery) focusHeadView.findViewById(R.id.top_gallery);
            mCircleGalleryIndicator= (CircleGalleryIndicator) focusHeadView.findViewById(R.id.top_gallery_indicator);
            // The adapter keeps the list instance passed here. If a later response replaces
            // mFocusList with a new list, setList below hands it to the adapter.
            mFocusGalleryAdapter=new FocusGalleryAdapter(mFocusList,FocusGalleryAdapter.TYPE_VIP_FOCUS,getActivity());
            mGallery.setAdapter(mFocusGalleryAdapter);
            mGallery.startMove(true,DELAYMILLIS);
            mCircleGalleryIndicator.setViewFlow(mGallery);
        }
        if (mFocusList!=null&&mFocusList.size()>0){
            mFocusGalleryAdapter.setList(mFocusList);
            // Selection starts at the list size, e.g. position 3 for three items, while the
            // indicator's total comes from getRealCount.
            mGallery.setSelection(mFocusList.size());
            mCircleGalleryIndicator.setTotle(mFocusGalleryAdapter.getRealCount());
            setHeadView(focusHeadView);
        }
    }
    /**
     * 会员推荐列表
     */
    private void requestLiveListData(boolean isRefresh, boolean isLoaderMore) {
        // No page parameter goes into the URL, so refresh and load-more send the same request.
        String recommendliveUrl=
                String.format(Constant.VIP_RECOMMEND_LIST, Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG, "会员推荐列表url=" + recommendliveUrl);
        RequestManager.getInstance().getRequest(
                getActivity(), recommendliveUrl, RecommendEntity.class, new RequestManager.OnResponseListener() {
                    @Override
                    public void onSuccess(Object object, int responseCode, String response) {
                        // Set to NORMAL first. A null object leaves it there, while a missing or
                        // empty data list may then switch it to EMPTY.
                        emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
                        if (object != null) {
                            RecommendEntity recommendEntity=(RecommendEntity)object;
                            if(recommendEntity!=null&&recommendEntity.getBody()!=null
                                    &&recommendEntity.getBody().getDatalist()!=null
                                    &&recommendEntity.getBody().getDatalist().size()>0){
                                mFocusList=recommendEntity.getBody().getFocus();
                                // Refresh discards the old categories, and a load-more first posts
                                // REQUEST_LOAD_MORE_NORMAL. A first load with neither flag simply
                                // appends.
                                if (isRefresh){
                                    mRecommendVipList.clear();
                                }else if (isLoaderMore){
                                    mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_NORMAL);
                                }
                                mRecommendVipList.addAll(recommendEntity.getBody().getDatalist());
                                isNoMoreData=true;
                                updateLiveListData();
                            }else{
                                // Data list missing or empty: a load-more ends paging with
                                // REQUEST_LOAD_MORE_END, and any other request shows the empty
                                // state.
                                if (isLoaderMore){
                                    isNoMoreData=true;
                                    mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_END);
                                }else{
                                    emptyView.setLoadingState(TAG, EmptyView.LoadingState.EMPTY);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, String response) {
                        // Only a first load, with neither flag set, shows the error state. A
                        // failed load-more posts REQUEST_LOAD_MORE_ERROR, and a failed refresh
                        // keeps what is shown. Non-empty response text becomes a toast.
                        if(isRefresh||isLoaderMore) {
                            if (isLoaderMore) {
                                mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_ERROR);
                            }
                        }else{
                            emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING_ERROR);
                        }
                        if (!TextUtils.isEmpty(response)){
                            showToast(response);
                        }
                    }
                });
    }
    /**
     * The adapter is created once, seeded with whatever categories are already held; the layout
     * manager is set again on every call.
     */
    private void initLiveListData(){
        if (mHomeVipAdapter == null) {
            mHomeVipAdapter = new HomeVipAdapter(getActivity(), mRecyclerView);
            mHomeVipAdapter.addAll(mRecommendVipList);
            setAdapter(mHomeVipAdapter);
        }
            setRecyclerViewLayoutManager(getLayoutManager());
    }
    /**
     * Dereferences mHomeVipAdapter, so initLiveListData must have run. Rebuilds the header first,
     * then notifies mHeaderAndFooterRecyclerViewAdapter rather than mHomeVipAdapter.
     */
    private void updateLiveListData(){
        initFocusHeadView();
        mHomeVipAdapter.setDataList(mRecommendVipList);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }
}
