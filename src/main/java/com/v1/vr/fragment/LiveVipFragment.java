/*
 * Shows the member recommendation list as a pull-to-refresh ListView with a carousel header and a
 * fixed footer. onCreateView runs initView, which inflates the header and footer and looks up the
 * views, then setListener, then initData, which installs TabVipAdapter and starts a refresh. Each
 * refresh fetches the full list again and hands it to the adapter, and showViewFlow rebuilds the
 * carousel from the same reply. Image loading pauses while the list scrolls.
 */
package com.v1.vr.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.adapter.CarouselAdapter;
import com.v1.vr.adapter.TabVipAdapter;
import com.v1.vr.entity.Carousel;
import com.v1.vr.entity.RecommendEntity;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.pulltorefresh.PullToRefreshBase;
import com.v1.vr.view.pulltorefresh.PullToRefreshListView;
import com.v1.vr.view.viewflow.CircleFlowIndicator;
import com.v1.vr.view.viewflow.ViewFlow;

import java.util.List;

/**
 * 会员推荐列表
 */
public class LiveVipFragment extends BaseFragment {

    private View mView;
    private View mViewHeader;
    private LayoutInflater mInflater;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private ViewFlow mViewflow;
    private TabVipAdapter mAdapter;
    private CircleFlowIndicator mFlowIndicator;
    private CarouselAdapter mCarouselAdapter;
    /**
     * Per-instance tag from the runtime class's simple name, used for logging.
     */
    private String TAG = getClass().getSimpleName();

    public LiveVipFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Saved for initView, which inflates the header and footer with it, so it must be set
        // first.
        mInflater = inflater;
        mView = inflater.inflate(R.layout.fragment_livevip, container, false);
        initView();
        setListener();
        initData();
        return mView;
    }

    @Override
    protected void initView() {
        mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.lv_listview);
        mListView = mRefreshListView.getRefreshableView();
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mViewHeader = mInflater.inflate(R.layout.fragment_livevip_header, null);
        // Header and footer go in before initData calls setAdapter; ListView on older platform
        // versions does not accept a header added after setAdapter.
        mListView.addHeaderView(mViewHeader);
        mListView.addFooterView(mInflater.inflate(R.layout.fragment_recommend_footer, null));
        View mLayViewflow = mViewHeader.findViewById(R.id.lay_viewflow);
        int width = Utils.getScreenWidth(getActivity());
        // Carousel area is screen width by width * 9 / 16 with integer division, e.g. 1080 wide
        // gives 9720 / 16 = 607 high.
        int height = width * 9 / 16;
        mLayViewflow.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        mViewflow = (ViewFlow) mViewHeader.findViewById(R.id.vf_viewflow);
        mViewflow.setViewGroup(mListView);
        mFlowIndicator = (CircleFlowIndicator) mViewHeader.findViewById(R.id.flowIndicator);
    }

    @Override
    protected void setListener() {
        // One listener for every pull: no paging, and each pull reloads the whole list.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                if (Utils.checkConnection(getActivity())) {
                    getServerData();
                } else {
                    if (mRefreshListView != null) {
                        mRefreshListView.onRefreshComplete();
                    }
                    showToast(R.string.net_nonetwork);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Flinging or touch-scrolling pauses image loading; idle resumes it.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        ImageLoader.getInstance().pause();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        ImageLoader.getInstance().pause();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void initData() {
        mAdapter = new TabVipAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        if (mRefreshListView != null) {
            mRefreshListView.doPullRefreshing(100);
        }
    }

    /**
     * 显示轮播图
     */
    private void showViewFlow(List<Carousel> mCarLst) {
        // Builds a new CarouselAdapter on each call. The indicator gets one perWidth per carousel,
        // e.g. 4 carousels at 20 px gives 80 px, plus a perWidth margin left and right, at the
        // bottom right. The same LayoutParams object also goes to the adapter.
        if (mCarLst != null && mCarLst.size() > 0) {
            int perWidth = (int) getResources().getDimension(R.dimen.carousel_indicator_width);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    mCarLst.size() * perWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            mParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mParams.setMargins(perWidth, 0, perWidth, 0);
            mFlowIndicator.setLayoutParams(mParams);
            mCarouselAdapter = new CarouselAdapter(getActivity(), mParams);
            mCarouselAdapter.setLstData(mCarLst);
            mViewflow.setAdapter(mCarouselAdapter);
            mViewflow.setmSideBuffer(mCarLst.size());
            mViewflow.setFlowIndicator(mFlowIndicator);
            // Only more than one carousel auto-flows, every 10000 ms, starting from position count
            // * 1000, e.g. 4000 for four. A single carousel has its timer stopped.
            if (mCarLst.size() > 1) {
                mViewflow.setTimeSpan(10000L);
                mViewflow.setSelection(mCarLst.size() * 1000);
                mViewflow.startAutoFlowTimer();
            } else {
                mViewflow.stopAutoFlowTimer();
            }
        } else {
            // The header is added only in initView, so once removed here it stays gone for later
            // replies that do have carousels.
            mListView.removeHeaderView(mViewHeader);
        }
    }

    /**
     * 会员推荐列表
     */
    private void getServerData() {
        // The URL holds no page index, so each refresh asks for the same complete list.
        String recommendliveUrl =
                String.format(Constant.VIP_RECOMMEND_LIST, Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG, "会员推荐列表url=" + recommendliveUrl);
        RequestManager.getInstance().getRequest(
                getActivity(), recommendliveUrl, RecommendEntity.class, new RequestManager.OnResponseListener() {
                    @Override
                    public void onSuccess(Object object, int responseCode, String response) {
                        // The refresh animation ends on both paths before the reply is read.
                        if (mRefreshListView != null) {
                            mRefreshListView.onRefreshComplete();
                        }
                        if (object != null) {
                            try {
                                RecommendEntity dtoInfo = (RecommendEntity) object;
                                // The carousel takes the reply's carousels; without any, its
                                // header is removed.
                                if (dtoInfo != null && dtoInfo.getBody() != null && mAdapter != null) {
                                    // The whole data list goes to setLstData. A null body leaves
                                    // the list and carousel as they were, and exceptions while
                                    // applying are logged and dropped.
                                    mAdapter.setLstData(dtoInfo.getBody().getDatalist());
                                    showViewFlow(dtoInfo.getBody().getCarousels());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.e(TAG, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, String response) {
                        // A failure keeps the current list and carousel; non-empty response text
                        // is shown as a toast.
                        if (mRefreshListView != null) {
                            mRefreshListView.onRefreshComplete();
                        }
                        if (!TextUtils.isEmpty(response)) {
                            showToast(response);
                        }
                    }
                });
    }
}
