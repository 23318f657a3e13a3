/*
 * Shows one partner's page: a header with the partner's image and description, then the partner's
 * items in a two-column staggered grid that loads page by page. The base class drives the flow.
 * initMainData builds the adapter, layout manager and header, and reads the partner id from the
 * launching Intent. requestData then fetches pages through getServerData. mCurIndex holds the next
 * page index between requests. Each successful page is appended to mPartnerList and pushed to the
 * adapter.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lajin.recyclerviewlibrary.ExStaggeredGridLayoutManager;
import com.lajin.recyclerviewlibrary.HeaderAndFooterRecyclerViewAdapter;
import com.lajin.recyclerviewlibrary.HeaderSpanSizeLookup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.utdid2.android.utils.StringUtils;
import com.v1.vr.R;
import com.v1.vr.adapter.PartnerListAdapter;
import com.v1.vr.entity.PartnerListEntity;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class PartnerListActivity extends AbsRecycleViewActivity implements View.OnClickListener {

    private int mCurIndex = 0;
    private PartnerListAdapter mPartnerListAdapter;
    private List<PartnerListEntity.PartnerInfo> mPartnerList = new ArrayList<PartnerListEntity.PartnerInfo>();
    private TextView mTvTitle;
    private TextView partnerTextView;
    private View headView;
    private ImageView partnerImageView;
    private int mHeight16_9, mScreenWidth;
    private String desc,imageUr, mId;


    /**
     * Builds the grid's header and fills the title bar from the Intent extras "name", "id",
     * "imgurl" and "desc". mId is only set here, and getServerData formats it into the request
     * URL. The header image is sized to the full screen width and the height from
     * Utils.computeImageHeight. The image view is hidden when there is no URL, and the description
     * view is hidden when there is no text, so an empty header takes no space.
     */
    private void initHeadView() {
        headView = LayoutInflater.from(this).inflate(R.layout.partner_header_layout, null);
        partnerImageView = (ImageView) headView.findViewById(R.id.partnerImage);
        partnerTextView = (TextView) headView.findViewById(R.id.partnerDesc);
        setHeadView(headView);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.lay_result).setOnClickListener(this);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        mId = intent.getStringExtra("id");
        imageUr = intent.getStringExtra("imgurl");
        desc =intent.getStringExtra("desc");
        if (!TextUtils.isEmpty(name)) {
            mTvTitle.setText(name);
        } else {
            mTvTitle.setText("");
        }
        mScreenWidth = Utils.getScreenWidth(this);

        mHeight16_9 = Utils.computeImageHeight(this);

        partnerImageView.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth, mHeight16_9));
        if (!StringUtils.isEmpty(imageUr)) {
            partnerImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imageUr, partnerImageView, Constant.IMAGE_OPTIONS_FOR_VR_FOR_PLAY);
        }else {
            partnerImageView.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(desc)){
            partnerTextView.setVisibility(View.VISIBLE);
            partnerTextView.setText(desc);
        }else {
            partnerTextView.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back area in the title bar closes the screen.
            case R.id.lay_result:
                finish();
                break;
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.partner_activity_layout;
    }

    @Override
    protected void requestData(boolean isRefresh, boolean isLoadMore) {
        getServerData(isRefresh, isLoadMore);
    }

    @Override
    protected void initMainData() {
        initPartnerList();
    }

    /**
     * The adapter is created only once and seeded with whatever mPartnerList already holds. The
     * layout manager is set after setAdapter because getLayoutManager reads the adapter from
     * mRecyclerView.
     */
    private void initPartnerList() {
        if (null == mPartnerListAdapter) {
            mPartnerListAdapter = new PartnerListAdapter(this,mRecyclerView);
            mPartnerListAdapter.addAll(mPartnerList);
            setAdapter(mPartnerListAdapter);
        }

        setRecyclerViewLayoutManager(getLayoutManager());
        initHeadView();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two vertical columns. The span lookup makes the header span both columns, and it reads
        // its adapter from mRecyclerView, which must already be a
        // HeaderAndFooterRecyclerViewAdapter.
        ExStaggeredGridLayoutManager layoutManager = new ExStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //实现第一项独占一行
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(),
                layoutManager.getSpanCount()));
        return layoutManager;
    }

    /**
     * Builds the list URL from the partner id and a start page, then handles the response. A
     * refresh always restarts at page 0. Other requests use mCurIndex.
     */
    private void getServerData(final boolean isRefresh, final boolean isLoaderMore) {
        int start = mCurIndex;
        if (isRefresh) {
            start = 0;
        }
        final String url = String.format(Constant.PARTNERLIST_LIST, mId, start,Constant.PRODUCT_CODE,Constant.DEVICEID);
        Logger.i(TAG, "合作商列表url=" + url);
        RequestManager.getInstance().getRequest(this, url, PartnerListEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
                if (null != object) {
                    PartnerListEntity entity = (PartnerListEntity) object;
                    // A page counts only when the body and its data list are present and
                    // non-empty. Anything else falls to the empty or end-of-list branch.
                    if (null != entity && null != entity.getBody() && null != entity.getBody().getData() && entity.getBody().getData().size() > 0) {
                        isNoMoreData = false;
                        mCurIndex = entity.getBody().getPage();
                        if (isRefresh) {
                            mPartnerList.clear();
                        } else if (isLoaderMore) {
                            mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_NORMAL);
                        }
                        mPartnerList.addAll(entity.getBody().getData());
                        // mCurIndex holds the server's page number here. For example, page 0 of
                        // pageNum 3 leaves more data and sets the next start to 1. Page 2 gives 2
                        // + 1 >= 3, which marks the end, and moves the index to 3.
                        if (mCurIndex + 1 >= entity.getBody().getPageNum()) {
                            isNoMoreData = true;
                        }
                        mCurIndex = mCurIndex + 1;
                        updatePartnerListData();
                    } else {
                        // An empty page during load-more only ends paging and keeps the current
                        // list. On the first load or a refresh, the empty state is shown instead.
                        if (isLoaderMore) {
                            isNoMoreData = true;
                            mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_END);
                            return;
                        }
                        emptyView.setLoadingState(TAG, EmptyView.LoadingState.EMPTY);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Only the first load, with neither flag set, replaces the screen with the error
                // state. A failed load-more reports through the handler. A failed refresh shows
                // only the toast.
                if (!isRefresh && !isLoaderMore) {
                    emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING_ERROR);
                } else {
                    if (isLoaderMore) {
                        mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_ERROR);
                    }
                }
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            }
        });
    }

    /**
     * Gives the adapter the accumulated list, then notifies the header/footer wrapper so the
     * header and items redraw together.
     */
    private void updatePartnerListData() {
        mPartnerListAdapter.setDataList(mPartnerList);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }
}
