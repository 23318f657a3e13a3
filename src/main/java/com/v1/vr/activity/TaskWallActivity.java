/*
 * Lists the tasks of one live room in the RecyclerView managed by AbsRecycleViewActivity.
 * requestData builds the URL from the "lid" and "markid" extras plus product code and device id,
 * fetches a TaskWallEntity, and replaces the adapter's list in one step. emptyView shows NORMAL,
 * EMPTY or LOADING_ERROR from the result. isNoMoreData is set in initMainData because there is no
 * paging.
 */
package com.v1.vr.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.v1.vr.R;
import com.v1.vr.adapter.TaskWallAdapter;
import com.v1.vr.entity.TaskWallEntity;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.view.EmptyView;

/**
 * 直播任务列表: 直播间 lid 的任务 (markid 为 Unity 传来的标识), 一次取全, 无分页
 */
public class TaskWallActivity extends AbsRecycleViewActivity implements View.OnClickListener {

    private TaskWallAdapter mTaskWallAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_task_wall;
    }

    @Override
    protected String getActivityTitle() {
        return "直播任务";
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected void initMainData() {
        // 任务列表不分页, 上拉只显示到底
        isNoMoreData = true;
        // The adapter is created once, so repeated initMainData calls reuse it and keep its data.
        if (mTaskWallAdapter == null) {
            mTaskWallAdapter = new TaskWallAdapter(this, mRecyclerView);
            setAdapter(mTaskWallAdapter);
        }
        setRecyclerViewLayoutManager(getLayoutManager());
        findViewById(R.id.lay_result).setOnClickListener(this);
    }

    @Override
    protected void requestData(final boolean isRefresh, boolean isLoadMore) {
        // Format arguments in order: room id, markid, product code, device id.
        String url = String.format(Constant.LIVE_TASK_WALL, getIntent().getStringExtra("lid"),
                getIntent().getStringExtra("markid"), Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG, "直播任务列表url=" + url);
        RequestManager.getInstance().getRequest(this, url, TaskWallEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                // The state is set to NORMAL first, then replaced by EMPTY when there are no
                // tasks.
                emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
                TaskWallEntity entity = (TaskWallEntity) object;
                // Each step is null-checked; a null entity, body or task list, or an empty list,
                // all end in the EMPTY state.
                if (entity != null && entity.getBody() != null && entity.getBody().getTasks() != null
                        && entity.getBody().getTasks().size() > 0) {
                    mTaskWallAdapter.setDataList(entity.getBody().getTasks());
                    // mHeaderAndFooterRecyclerViewAdapter is also told the data changed after the
                    // list is replaced.
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    emptyView.setLoadingState(TAG, EmptyView.LoadingState.EMPTY);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // 刷新失败保留原列表
                if (!isRefresh) {
                    // isRefresh is final so this callback can read it; only a load that is not a
                    // refresh switches to the error state.
                    emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING_ERROR);
                }
                if (!TextUtils.isEmpty(message)) {
                    // A server message is shown only when it is non-empty.
                    showToast(message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_result:
                finish();
                break;
            default:
                break;
        }
    }
}
