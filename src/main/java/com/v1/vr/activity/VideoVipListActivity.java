/*
 * Shows a VIP category's videos in a paged, three-column staggered grid. The category is chosen by
 * the "id" extra and titled by the "name" extra. The base activity calls initMainData to create
 * the adapter, layout manager and title, and calls requestData to fetch pages through
 * getServerData. Each non-empty response is merged into mVideos, mCurIndex and isNoMoreData are
 * updated, and the whole list is pushed to the adapter. Empty results and errors go to emptyView,
 * mHandler messages or a toast, depending on whether the call was a first load, a refresh or a
 * load-more.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lajin.recyclerviewlibrary.ExStaggeredGridLayoutManager;
import com.lajin.recyclerviewlibrary.HeaderAndFooterRecyclerViewAdapter;
import com.lajin.recyclerviewlibrary.HeaderSpanSizeLookup;
import com.v1.vr.R;
import com.v1.vr.adapter.VideoVipListAdapter;
import com.v1.vr.entity.Video;
import com.v1.vr.entity.VideoListEntity;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class VideoVipListActivity extends AbsRecycleViewActivity implements View.OnClickListener {

    /**
     * The only copy of the loaded videos; refresh clears it and load-more appends to it.
     */
    private List<Video> mVideos = new ArrayList<>();
    /**
     * Starts at 0, is overwritten by the server's page number and is then incremented after each
     * non-empty page.
     */
    private int mCurIndex = 0;
    private VideoVipListAdapter mVideoVipListAdapter;
    private TextView mTvTitle;
    private String mId;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_videolist;
    }

    @Override
    protected void requestData(boolean isRefresh, boolean isLoadMore) {
        getServerData(isRefresh,isLoadMore);
    }

    @Override
    protected void initMainData() {
        initVideoVipListData();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        ExStaggeredGridLayoutManager manager = new ExStaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
        // The lookup is built from the RecyclerView's current adapter cast to
        // HeaderAndFooterRecyclerViewAdapter, so setAdapter has to come first, as it does in
        // initVideoVipListData.
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(), manager.getSpanCount()));
        return manager;
    }
    private void initVideoVipListData() {

        // Creates the adapter only on the first call, so repeated calls do not replace it.
        if(mVideoVipListAdapter == null){
            mVideoVipListAdapter = new VideoVipListAdapter(this,mRecyclerView);
            mVideoVipListAdapter.addAll(mVideos);
            setAdapter(mVideoVipListAdapter);
        }
        setRecyclerViewLayoutManager(getLayoutManager());
        initVipData();
    }
    protected void initVipData() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.lay_result).setOnClickListener(this);
        Intent intent = getIntent();
        String  name = intent.getStringExtra("name");
        mId = intent.getStringExtra("id");
        // An empty or absent name shows a blank title.
        if(!TextUtils.isEmpty(name)) {
            mTvTitle.setText(name);
        }else{
            mTvTitle.setText("");
        }
    }



    private void getServerData(final boolean isRefresh, final boolean isLoaderMore) {
        //Begin to request
        int start = mCurIndex;
        // Refresh restarts from page 0; mCurIndex is left as it is until a response arrives.
        if(isRefresh){
            start = 0;
        }
        // The arguments must match the order of the placeholders in Constant.VIDEOLIST_VIP_LIST:
        // id, start page, product code, device id.
        String url = String.format(Constant.VIDEOLIST_VIP_LIST, mId, start, Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG, "VIP分类列表url="+url);
        RequestManager.getInstance().getRequest(this, url, VideoListEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int errCode,String errMsg) {
                // The loading view goes back to normal on every success, before the body is
                // checked.
                emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
                if(object != null) {
                    VideoListEntity entity = (VideoListEntity) object;
                    if(entity != null && entity.getBody() != null && entity.getBody().getVideolist() != null && entity.getBody().getVideolist().size()>0){
                        //设置无更多数据状态
                        isNoMoreData = false;
                        // Example: page 4 with pageNum 5 gives 4 + 1 >= 5, so no more data, and
                        // mCurIndex becomes 5. Page 1 with pageNum 5 leaves paging open and sets
                        // mCurIndex to 2.
                        mCurIndex = entity.getBody().getPage();
                        // Clearing before addAll makes a refresh replace the list, while load-more
                        // tells the footer the load finished normally and then appends.
                        if(isRefresh){
                            //若是刷新则清空列表
                            mVideos.clear();
                        }else  if(isLoaderMore){
                            //加载更多
                            mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_NORMAL);
                        }
                        //获取电影列表
                        mVideos.addAll(entity.getBody().getVideolist());
                        //设置无更多数据状态
                        if(mCurIndex + 1 >= entity.getBody().getPageNum()){
                            isNoMoreData = true;
                        }
                        //迭代索引
                        mCurIndex += 1;
                        updateVideoListData();
                    }else{
                        // With no videos, a load-more marks the end; a first load or refresh shows
                        // the empty view, and earlier videos stay in mVideos.
                        if(isLoaderMore){
                            isNoMoreData = true;
                            mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_END);
                        }else{
                            emptyView.setLoadingState(TAG, EmptyView.LoadingState.EMPTY);
                        }
                    }
                }
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                // A load-more failure is sent to the footer, a refresh failure only toasts, and a
                // first-load failure shows the error view.
                if(isRefresh || isLoaderMore){
                    if(isLoaderMore){
                        mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_ERROR);
                    }
                }else{
                    emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING_ERROR);
                }
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                }
            }
        });
    }
    /**
     * 更新列表数据
     */
    private void updateVideoListData() {
        // The whole list is handed over again, and then the wrapping adapter is told everything
        // changed.
        mVideoVipListAdapter.setDataList(mVideos);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // lay_result is the only view that uses this listener, and it closes the activity.
        switch (view.getId()) {
            case R.id.lay_result:
                finish();
                break;
        }
    }
}
