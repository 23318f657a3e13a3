/*
 * Shows the ranking for one live session. requestData posts the live id and the stored token. A
 * non-empty reply is split: its first entry fills a header view and the other entries fill the
 * recycler list. initMainData must create the adapter, seeded from contributionList, before
 * updateContributionListData can push new rows; until then only the header is rebound. The header
 * view is inflated once and reused, and every successful load rebinds it from firstTopBean.
 * Failures and empty replies are reported through the emptyView state, toasts and the base class
 * handler messages.
 */
package com.v1.vr.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.v1.vr.R;
import com.v1.vr.activity.ContributionActivity;
import com.v1.vr.adapter.ContributionAdapter;
import com.v1.vr.entity.ContributionBean;
import com.v1.vr.entity.ContributionListBean;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.EmptyView;

import java.util.ArrayList;

public class ContributionThisFragment extends AbsRecyclerFragment {
    private View firstTopView;
    private ImageView userIcon;
    private TextView userLevel;
    private TextView nickName;
    private TextView jinbiView;
    private RelativeLayout userLevelLayout;
    private ContributionAdapter contributionAdapter;
    /**
     * Holds the ranking entries after the first one. Each successful load replaces its contents
     * instead of appending to them, and the list is handed to the adapter both when the adapter is
     * created and on every update.
     */
    private ArrayList<ContributionBean> contributionList = new ArrayList<ContributionBean>();
    /**
     * Entry 0 of the latest non-empty reply, bound into the header by setFirstTopView. It stays
     * null until such a reply arrives, and until then setFirstTopView does nothing.
     */
    private ContributionBean firstTopBean;

    @Override
    protected void initLayout(boolean isFristLoad) {}

    @Override
    protected void requestData(final boolean isRefresh, final boolean isLoadMore) {
        // The URL template only gets the product code and device id; which ranking is returned is
        // chosen by the POST parameters below.
        String url = String.format(Constant.CONTRIBUTION_THIS, Constant.PRODUCT_CODE, Constant.DEVICEID);
        ParamList parameter = new ParamList();
        // The cast requires the host activity to be ContributionActivity, whose live id selects
        // the session being ranked.
        parameter.add(new ParamList.Parameter("liveId",((ContributionActivity)getActivity()).getLid()));
        parameter.add(new ParamList.Parameter("token", PreferencesUtils.getInstance(getActivity()).getString("token", "")));

        Logger.i(TAG, "本场贡献榜url="+url);
        RequestManager.getInstance().postRequest(getActivity(), url,
                parameter,ContributionListBean.class,  new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int statusCode, String msg) {
                // NORMAL is set before any check, so a null reply, which returns at once, still
                // leaves the NORMAL state set.
                emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
                if (object == null) {
                    return;
                }
                ContributionListBean contributionListBean = (ContributionListBean)object;
                if (contributionListBean != null && contributionListBean.getBody() != null
                    && contributionListBean.getBody().getList() != null && contributionListBean.getBody().getList().size() > 0) {
                    // Set on every non-empty reply, so one reply is treated as the whole ranking.
                    isNoMoreData = true;
                    // the first entry is shown in the header, the rest in the list
                    firstTopBean = contributionListBean.getBody().getList().get(0);
                    int listSize=contributionListBean.getBody().getList().size();
                    contributionList.clear();
                    // subList(1, size) leaves out the header entry. A reply of 5 entries puts
                    // entry 0 in the header and 4 in the list, and a reply of 1 gives an empty
                    // list under the header. The clear above keeps repeated loads from stacking.
                    contributionList.addAll(contributionListBean.getBody().getList().subList(1, listSize));
                    updateContributionListData();
                } else {
                    if (isLoadMore) {
                        isNoMoreData = true;
                        // REQUEST_LOAD_MORE_END goes to the base class handler when a load-more
                        // returns nothing; an empty first load shows the EMPTY state instead.
                        mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_END);
                    } else {
                        emptyView.setLoadingState(TAG, EmptyView.LoadingState.EMPTY);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

                // A failed refresh keeps the current content and only shows the toast, a failed
                // load-more also sends REQUEST_LOAD_MORE_ERROR, and only a failed first load
                // switches to the error state.
                if (isRefresh || isLoadMore) {
                    if (isLoadMore) {
                        mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_ERROR);
                    }

                } else {
                    emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING_ERROR);
                }

                // The toast is shown for every kind of failure that carries text; a blank message
                // shows nothing.
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                }

            }

        });


    }

    @Override
    protected void initMainData() {
        // The adapter is built only once, seeded with whatever contributionList holds at that
        // moment; later data reaches it through setDataList.
        if (contributionAdapter == null) {
            contributionAdapter = new ContributionAdapter(getActivity(), mRecyclerView);
            contributionAdapter.addAll(contributionList);
            setAdapter(contributionAdapter);
        }
        // The layout manager is applied on every call, not only when the adapter is first created.
        setRecyclerViewLayoutManager(getLayoutManager());
    }




    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Each call returns a new vertical LinearLayoutManager.
        return new LinearLayoutManager(getActivity());
    }

    /**
     * Inflates the header and caches its child views on the first call only. Every call then
     * registers the header and rebinds it, so setFirstTopView can rely on the cached views
     * existing.
     */
    private void  initFirstTopView(){
        if (firstTopView == null) {
            firstTopView = LayoutInflater.from(getActivity()).inflate(R.layout.contribution_top_layout, null);
            userLevelLayout = (RelativeLayout) firstTopView.findViewById(R.id.user_level_image);
            userIcon = (ImageView) firstTopView.findViewById(R.id.top_one_icon);
            userLevel = (TextView) firstTopView.findViewById(R.id.user_level);
            nickName = (TextView) firstTopView.findViewById(R.id.nickname);
            jinbiView = (TextView) firstTopView.findViewById(R.id.jinbi);

        }
        setHeadView(firstTopView);
        setFirstTopView();
    }

    private void setFirstTopView() {
        if (firstTopBean != null) {
            // Image, nickname and level are written only when the bean value is non-empty, so an
            // empty value keeps whatever the reused header showed from an earlier load.
            if (!StringUtils.isEmpty(firstTopBean.getHeadpic())) {
                Utils.setUserImg(firstTopBean.getHeadpic(), userIcon);
            }if(firstTopBean.getIsToastmaster().equals("1")){
                 userLevelLayout.setBackgroundResource(R.mipmap.toast_level);
            }else{
                userLevelLayout.setBackgroundResource(R.mipmap.user_level);
            }
            if (!StringUtils.isEmpty(firstTopBean.getNickname())) {
                nickName.setText(firstTopBean.getNickname());
            }
            if(!StringUtils.isEmpty(firstTopBean.getLevel()))
            {
                // Level "0" is displayed as "1"; any other level, such as "7", is shown unchanged.
                if(firstTopBean.getLevel().equals("0")){
                    userLevel.setText("1");
                }else{
                    userLevel.setText(firstTopBean.getLevel());
                }
            }

            // An empty coin value hides the coin line instead of keeping old text.
            if (!StringUtils.isEmpty(firstTopBean.getLlCoin())) {
                jinbiView.setVisibility(View.VISIBLE);
                int colorPosition=firstTopBean.getLlCoin().length();
                String conetnt=getActivity().getString(R.string.contribution_jinbi, firstTopBean.getLlCoin());
                SpannableStringBuilder builder = new SpannableStringBuilder(conetnt);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_ffc600));
                // The span starts at index 3 of the formatted text and covers as many characters
                // as the coin value has, so it colours the number only if contribution_jinbi
                // places the value at index 3. For example, coin "250" colours characters 3 to 6.
                builder.setSpan(redSpan, 3, 3+colorPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                jinbiView.setText(builder);

            }else{jinbiView.setVisibility(View.GONE);}

        }
    }

    private void updateContributionListData() {
        // The header is rebound before the adapter check, so a reply that arrives before
        // initMainData still updates the header. The rows wait until the adapter exists.
        initFirstTopView();
        if (contributionAdapter != null) {
            contributionAdapter.setDataList(contributionList);
            // The header-and-footer wrapper is the adapter that gets notified, so the change
            // reaches the RecyclerView through it.
            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
