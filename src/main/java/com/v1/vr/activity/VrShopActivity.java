/*
 * Shows a paged list of VR products under a header image whose size is tied to the screen width.
 * The base class asks for data through requestData, and RequestVrGoodsData fetches one page at a
 * time. Each page is added to mVrGoodsList, or replaces it on refresh, and the next page index is
 * kept in mCurIndex. updateVrGoodsListData then loads the top image from the page's extra data and
 * redraws the list. Outcomes for loading more, empty data and failure are reported through the
 * inherited mHandler messages and emptyView states.
 */
package com.v1.vr.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.adapter.VrgoodAdapter;
import com.v1.vr.entity.VrGoods;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.ShareUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class VrShopActivity extends AbsRecycleViewActivity implements View.OnClickListener {

    private VrgoodAdapter vrgoodAdapter;
    private List<VrGoods.DataGood> mVrGoodsList = new ArrayList<>();
    private VrGoods.VrOther other;

    private ImageView imageviw;

    /**
     * Holds the page index to request next; a refresh ignores it and starts at 0.
     */
    private int mCurIndex = 0;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_vr_shop;
    }

    @Override
    protected void requestData(boolean isRefresh, boolean isLoadMore) {
        RequestVrGoodsData(isRefresh, isLoadMore);
    }

    @Override
    protected void initMainData() {
        initVrGoodsList();
    }


    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Besides returning the manager, this sets it on mRecyclerView directly, so each call
        // installs a new LinearLayoutManager.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        return manager;
    }

    private void initVrGoodsList() {
        // The adapter is built once, using whatever list exists at that moment, usually empty.
        // Later pages reach it through setDataList.
        if (vrgoodAdapter == null) {
            vrgoodAdapter = new VrgoodAdapter(this, mRecyclerView);
            vrgoodAdapter.addAll(mVrGoodsList);
            setAdapter(vrgoodAdapter);
        }
        setRecyclerViewLayoutManager(getLayoutManager());
        initTopView();
    }

    private void initTopView() {
        ((TextView) findViewById(R.id.vr_title).findViewById(R.id.tv_title)).setText(getTitle());
        (findViewById(R.id.vr_title)).findViewById(R.id.lay_result).setOnClickListener(this);

        ImageView img = (ImageView) findViewById(R.id.vr_title).findViewById(R.id.iv_right);
        // The share button is hidden, but it is still wired to onClick.
        img.setVisibility(View.GONE);
        img.setBackgroundResource(R.drawable.trans_button);
        img.setOnClickListener(this);

        imageviw = new ImageView(this);
        // The header spans the full width and is half the screen width tall, so a 1080-pixel-wide
        // screen gives a 540-pixel header with the image stretched to fit.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                Utils.getScreenWidth(this)/2);
        imageviw.setScaleType(ImageView.ScaleType.FIT_XY);
        imageviw.setLayoutParams(layoutParams);
        setHeadView(imageviw);
    }

    public void RequestVrGoodsData(final boolean isRefresh, final boolean isLoaderMore) {
        int start = mCurIndex;
        if (isRefresh) {
            start = 0;
        }
        String formatUrlWithParameter = String.format(Constant.VR_SHOP_URL, Constant.PRODUCT_CODE);
        // The page number is added to the formatted shop URL after the device id as "&p=<start>".
        String url = formatUrlWithParameter + Constant.DEVICEID + "&p=" + start;
        RequestManager.getInstance().getRequest(this, url, VrGoods.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int errorNo, String strMsg) {
                emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
                if (object != null) {
                    VrGoods vrgood = (VrGoods) object;
                    if (vrgood != null && vrgood.getBody() != null && vrgood.getBody().getData() != null && vrgood.getBody().getData().size() > 0) {
                        isNoMoreData = false;
                        // The next index comes from the page number the server reports, not from
                        // the one that was asked for. If the server returns page 2 with pageNum 3,
                        // then 2+1>=3 marks the end and mCurIndex becomes 3.
                        mCurIndex = vrgood.getBody().getPage();
                        other = vrgood.getBody().getOther();
                        if (isRefresh) {
                            // A refresh clears the list only after a non-empty page arrives, so
                            // the old items stay if the refresh returns nothing.
                            mVrGoodsList.clear();
                        } else if (isLoaderMore) {
                            // 停止加载更多
                            mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_NORMAL);
                        }
                        mVrGoodsList.addAll(vrgood.getBody().getData());
                        if (mCurIndex + 1 >= vrgood.getBody().getPageNum()) {
                            isNoMoreData = true;
                        }
                        mCurIndex++;
                        updateVrGoodsListData();

                    } else {
                        // An empty page while loading more ends paging. An empty first load or
                        // refresh shows the empty state instead.
                        if (isLoaderMore) {
                            isNoMoreData = true;
                            // 没有更多数据
                            mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_END);
                        } else {
                            emptyView.setLoadingState(TAG, EmptyView.LoadingState.EMPTY);
                        }
                    }
                }
            }


            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A failed load-more sends the error message, and a failed first load shows the
                // error state. A failed refresh changes no state and only shows the server
                // message, if there is one.
                if (isRefresh || isLoaderMore) {
                    if (isLoaderMore) {
                        // 加载更多失败
                        mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_ERROR);
                    }
                } else {
                    emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING_ERROR);
                }
                if (!TextUtils.isEmpty(strMsg)) {
                    showToast(strMsg);
                }
            }

        });
    }

    private void updateVrGoodsListData() {
        // `other` is always assigned just before this runs in the success path, so the top image
        // comes from the latest page. The redraw goes through the inherited header-and-footer
        // adapter, not vrgoodAdapter.
        ImageLoader.getInstance().displayImage(other.getShopTopPic(), imageviw, Constant.IMAGE_OPTIONS_FOR_VR_SHOP_TOP);
        vrgoodAdapter.setDataList(mVrGoodsList);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.lay_result:
                finish();
                break;
            case R.id.iv_right:
                // Sharing uses the title, URL and picture from the last loaded page's extra data.
                // The listener clears itself from ShareUtils only on success.
                ShareUtils.getInstance(this).showShareDialog(this, other.getShareTitle(),
                        other.getShareUrl(), other.getSharePic(), new ShareUtils.OnShareListener() {
                    @Override
                    public void onSuccess() {
                        showToast("分享成功");
                        ShareUtils.getInstance(VrShopActivity.this).setOnShareListener(null);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        showToast("分享失败");
                    }

                    @Override
                    public void onCancel() {
                        showToast("取消分享");
                    }
                });
                break;

        }
    }

}
