/*
 * Shows one category's videos in a paged, two-column staggered grid. The category id and title
 * come from the "id" and "name" intent extras. The base activity drives it: initMainData builds
 * the adapter and layout manager and reads the extras, and requestData passes refresh and
 * load-more requests to getServerData. On success, getServerData appends the returned videos to
 * mVideos, moves mCurIndex forward, updates isNoMoreData and pushes the list to the adapter. Empty
 * pages and failures are reported through emptyView, mHandler messages and a toast; the request
 * URL uses mId, so it only names a category once initVideoListView has read the extras.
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
import com.v1.vr.adapter.VideoListAdapter;
import com.v1.vr.entity.Video;
import com.v1.vr.entity.VideoListEntity;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends AbsRecycleViewActivity implements View.OnClickListener{

    /**
     * Holds every page loaded so far; it is the single list handed to the adapter on each update.
     */
    private List<Video> mVideos = new ArrayList<>();
    /**
     * Page index for the next load-more request. Each non-empty response sets it from the server's
     * page and then adds one, while a refresh ignores it and asks for 0.
     */
    private int mCurIndex = 0;
    private VideoListAdapter mVideoListAdapter;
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
        initMainList();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        ExStaggeredGridLayoutManager manager = new ExStaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        // The cast expects the RecyclerView's current adapter to be a
        // HeaderAndFooterRecyclerViewAdapter, which is why initMainList calls setAdapter before
        // asking for this manager.
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(), manager.getSpanCount()));
        return manager;
    }
    private void initMainList() {

        // The adapter is built only once; calling this again just resets the layout manager and
        // re-reads the extras.
        if(mVideoListAdapter == null){
            mVideoListAdapter = new VideoListAdapter(this,mRecyclerView);
            mVideoListAdapter.addAll(mVideos);
            setAdapter(mVideoListAdapter);
        }
        setRecyclerViewLayoutManager(getLayoutManager());
        initVideoListView();
    }
    protected void initVideoListView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.lay_result).setOnClickListener(this);
        Intent intent = getIntent();
        String  name = intent.getStringExtra("name");
        mId = intent.getStringExtra("id");
        // A missing or empty name leaves the title blank.
        if(!TextUtils.isEmpty(name)) {
            mTvTitle.setText(name);
        }else{
            mTvTitle.setText("");
        }
    }



    private void getServerData(final boolean isRefresh, final boolean isLoaderMore) {
        //Begin to request
        int start = mCurIndex;
        // A refresh always asks for page 0; mCurIndex itself changes only when a non-empty
        // response arrives.
        if(isRefresh){
            start = 0;
        }
        // Argument order is id, start page, product code, device id, and it must match the
        // placeholders in Constant.VIDEOLIST_LIST.
        String url = String.format(Constant.VIDEOLIST_LIST, mId, start, Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG,"点播分类列表url="+url);
        RequestManager.getInstance().getRequest(this, url, VideoListEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int errCode,String errMsg) {
                // Any successful response first resets the loading view, even one that is then
                // marked EMPTY or has a null body.
                emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
                if(object != null) {
                    VideoListEntity entity = (VideoListEntity) object;
                    if(entity != null && entity.getBody() != null && entity.getBody().getVideolist() != null && entity.getBody().getVideolist().size()>0){
                        //设置无更多数据状态
                        isNoMoreData = false;
                        // Example: if the server returns page 2 with pageNum 3, then 2 + 1 >= 3
                        // sets isNoMoreData and mCurIndex becomes 3. If it returns page 0 with
                        // pageNum 3, 1 < 3 keeps loading open and mCurIndex becomes 1.
                        mCurIndex = entity.getBody().getPage();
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
                        // An empty or missing list ends paging when loading more; otherwise it
                        // shows the empty state without clearing mVideos.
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
                // A failed refresh changes no view state and only toasts, a failed load-more
                // reports the error to the footer, and a failed first load shows the error page.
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
        // The change is announced on the wrapping header/footer adapter from the base class, not
        // on mVideoListAdapter.
        mVideoListAdapter.setDataList(mVideos);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View view) {
        // Only the lay_result area is wired to this listener; tapping it closes the screen.
        switch (view.getId()) {
            case R.id.lay_result:
                finish();
                break;
        }
    }
}
