/*
 * Shows the video list of one channel, whose id comes from the "cid" fragment argument.
 * requestData reads the id on first use, and getServerData fetches one page through
 * RequestManager, parsed into ClassifyEntity. Each successful page is appended to mVideos and the
 * whole list is handed to the adapter. The page counter and isNoMoreData decide where the next
 * request starts and when paging stops, and next-page results reach the footer through the base
 * class's mHandler.
 */
package com.v1.vr.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.ta.utdid2.android.utils.StringUtils;
import com.v1.vr.adapter.ClassifyAdapter;
import com.v1.vr.entity.ClassifyEntity;
import com.v1.vr.entity.Video;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他频道
 */
public class ClassifyFragment extends AbsRecyclerFragment{
    private static final String TAG = "ClassifyFragment";
    private ClassifyAdapter mClassifyAdapter;
    /**
     * Hides the base class's mCurIndex, so all paging here uses this field and the inherited one
     * stays 0.
     */
    private int mCurIndex = 0;
    private List<Video> mVideos = new ArrayList<Video>();

    /**
     * 频道ID
     */
    private String mCid;

    /**
     * The id goes into the arguments bundle, which Android keeps when the fragment is recreated;
     * requestData reads it back.
     */
    public static ClassifyFragment newInstance(String cid) {
        ClassifyFragment f = new ClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        return layoutManager;
    }

    @Override
    protected void initLayout(boolean isRefresh) {
    }

    @Override
    protected void requestData( boolean isRefresh,boolean isLoadMore) {
        // Read lazily on the first request; an empty string also triggers a reread of the
        // argument.
        if(StringUtils.isEmpty(mCid)){
            mCid = getArguments().getString("cid");
        }
        getServerData(isRefresh,isLoadMore);
    }

    @Override
    protected void initMainData() {
        initClassifyData();
    }

    @Override
    public void refresh(Object id) {

    }

    private void initClassifyData() {
        // The adapter is created once; mVideos is still empty at this point because initMainData
        // runs before the first request.
        if(mClassifyAdapter == null) {
            mClassifyAdapter = new ClassifyAdapter(getActivity(), mRecyclerView);
            mClassifyAdapter.addAll(mVideos);
            setAdapter(mClassifyAdapter);
        }
        setRecyclerViewLayoutManager(getLayoutManager());
    }


    private void getServerData(final boolean isRefresh, final boolean isLoadMore){
        int startIndex;
		 // Refresh restarts from index 0; first load and next page use the stored counter.
		 if (isRefresh) {
			 startIndex = 0;
         } else {
            startIndex = mCurIndex;
        }

        // The format string takes cid, start index, product code and device id in that order.
        String url =  String.format(Constant.HOME_CLASSIFY_LIST,mCid,startIndex,Constant.PRODUCT_CODE,Constant.DEVICEID);

        Logger.i(TAG, "其他频道列表url=" + url);
        RequestManager.getInstance().getRequest(getActivity(),url, ClassifyEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int statusCode, String headerFields) {
                // A null response changes nothing, so the empty view keeps whatever state it had,
                // such as LOADING on first load.
                if(object!=null){
                    emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
                    if(object!=null) {
                        ClassifyEntity classifyEntity = (ClassifyEntity) object;
                        if(classifyEntity!=null&&classifyEntity.getBody()!=null&&classifyEntity.getBody().getData()!=null&&classifyEntity.getBody().getData().size()>0){
                            // The server's page number becomes the counter; for example page 2
                            // with pageNum 3 gives 2 + 1 >= 3, so isNoMoreData turns true and the
                            // counter becomes 3.
                            mCurIndex = classifyEntity.getBody().getPage();
                            if(isRefresh){
                                // The old list is cleared only once a refresh has returned data,
                                // so a failed or empty refresh keeps the current items.
                                mVideos.clear();
                            }else if(isLoadMore){
                                mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_NORMAL);
                            }
                            mVideos.addAll(classifyEntity.getBody().getData());
                            if(mCurIndex+1>=classifyEntity.getBody().getPageNum()){
                                isNoMoreData = true;
                            }
                            mCurIndex = mCurIndex + 1;
                            uploadClassifyData();
                        }else {
                            // An empty page ends paging with the end footer on load-more; on first
                            // load or refresh it shows the empty state.
                            if(isLoadMore){
                                isNoMoreData = true;
                                mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_END);
                            }else {
                                emptyView.setLoadingState(TAG, EmptyView.LoadingState.EMPTY);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String strInfo) {
                // Pull-to-refresh failures only toast; first-load failures show the error state
                // with its reload button; load-more failures show the retry footer.
                if(isRefresh || isLoadMore){
                    if(isLoadMore){
                        mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_ERROR);
                    }
                }else {
                    emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING_ERROR);
                }
                if (!TextUtils.isEmpty(strInfo))
                    showToast(strInfo);
            }
        });

    }

    private void uploadClassifyData() {
        // The wrapper is notified rather than the inner adapter because the wrapper is what the
        // RecyclerView holds.
        mClassifyAdapter.setDataList(mVideos);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }



}
