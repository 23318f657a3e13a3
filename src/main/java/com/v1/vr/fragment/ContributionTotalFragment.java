/*
 * Shows a cumulative ranking for the toastmasterId supplied by the host activity. requestData
 * posts that id with the stored token; a non-empty reply puts its first entry into a lazily
 * inflated header and the remaining entries into the recycler list. The adapter is created by
 * initMainData from contributionList, and updateContributionListData pushes later rows to it only
 * once it exists, while the header is rebound on every successful load. Empty replies and failures
 * change the emptyView state, show toasts or send load-more messages to the base class handler,
 * depending on whether the call was a first load, a refresh or a load-more.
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

public class ContributionTotalFragment  extends AbsRecyclerFragment{
    private View firstTopView;
    private ImageView userIcon;
    private TextView userLevel;
    private TextView nickName;
    private TextView jinbiView;
    private RelativeLayout userLevelLayout;
    private ContributionAdapter contributionAdapter;
    /**
     * Holds every entry after the header entry. Each successful reply clears and refills it, and
     * the same list object is passed to the adapter at creation and on each update.
     */
    private ArrayList<ContributionBean> contributionList = new ArrayList<ContributionBean>();
    /**
     * Set from entry 0 of each non-empty reply. While it is null, setFirstTopView leaves the
     * header untouched.
     */
    private ContributionBean firstTopBean;

    @Override
    protected void initLayout(boolean isFristLoad) {}

    @Override
    protected void requestData(final boolean isRefresh, final boolean isLoadMore) {
        // The template takes the product code and device id only; the ranking owner is sent as a
        // POST parameter.
        String url = String.format(Constant.CONTRIBUTION_TOTAL, Constant.PRODUCT_CODE, Constant.DEVICEID);
        ParamList parameter = new ParamList();
        // The host activity must be a ContributionActivity, because the toastmaster id is read
        // from it through this cast.
        parameter.add(new ParamList.Parameter("toastmasterId", ((ContributionActivity)getActivity()).getToastmasterId()));
        parameter.add(new ParamList.Parameter("token", PreferencesUtils.getInstance(getActivity()).getString("token", "")));
        Logger.i(TAG, "累计贡献榜url="+url);
        RequestManager.getInstance().postRequest(getActivity(), url,
                parameter,ContributionListBean.class,  new RequestManager.OnResponseListener() {
                    @Override
                    public void onSuccess(Object object, int statusCode, String msg) {
                        // The state is switched to NORMAL before the null check, so even a null
                        // reply leaves NORMAL set.
                        emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
                        if (object == null) {
                            return;
                        }
                        ContributionListBean contributionListBean = (ContributionListBean)object;
                        if (contributionListBean != null && contributionListBean.getBody() != null
                                && contributionListBean.getBody().getList() != null && contributionListBean.getBody().getList().size() > 0) {
                            // Every non-empty reply sets this flag, so a single reply counts as
                            // the complete ranking.
                            isNoMoreData = true;
                            // the first entry is shown in the header, the rest in the list
                            firstTopBean = contributionListBean.getBody().getList().get(0);
                            int listSize=contributionListBean.getBody().getList().size();
                            contributionList.clear();
                            // Index 0 is skipped. A reply of 3 entries shows entry 0 in the header
                            // and entries 1 and 2 in the list, and a reply of 1 entry leaves the
                            // list empty. Clearing first stops repeated loads from duplicating
                            // rows.
                            contributionList.addAll(contributionListBean.getBody().getList().subList(1,listSize));

                            updateContributionListData();

                        } else {
                            if (isLoadMore) {
                                isNoMoreData = true;
                                // An empty load-more sends REQUEST_LOAD_MORE_END to the base
                                // handler; an empty first load shows the EMPTY view.
                                mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_END);
                            } else {
                                emptyView.setLoadingState(TAG, EmptyView.LoadingState.EMPTY);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {

                        // Refresh failures keep the existing content, load-more failures also send
                        // REQUEST_LOAD_MORE_ERROR, and only a first-load failure shows
                        // LOADING_ERROR. Any error text is shown as a toast in every case.
                        if (isRefresh || isLoadMore) {
                            if (isLoadMore) {
                                mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_ERROR);
                            }

                        } else {
                            emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING_ERROR);
                        }

                        // Blank error text produces no toast.
                        if (!TextUtils.isEmpty(errMsg)) {
                            showToast(errMsg);
                        }

                    }

                });


    }

    @Override
    protected void initMainData() {
        // The adapter is made only once and starts with the current contributionList; afterwards
        // setDataList feeds it.
        if (contributionAdapter == null) {
            contributionAdapter = new ContributionAdapter(getActivity(), mRecyclerView);
            contributionAdapter.addAll(contributionList);
            setAdapter(contributionAdapter);
        }
        // This runs on every call, so the layout manager is replaced each time initMainData is
        // invoked.
        setRecyclerViewLayoutManager(getLayoutManager());
    }




    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // A new vertical LinearLayoutManager is created on each call.
        return new LinearLayoutManager(getActivity());
    }

    /**
     * The first call inflates contribution_top_layout with no parent and caches its child views.
     * Later calls reuse them, but each call registers the header again and rebinds its content.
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
            // The image and nickname are only overwritten by non-empty values, so an empty value
            // keeps what the reused header last displayed.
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

            // Unlike the header elsewhere, the level is not checked for empty here, so a null
            // level leaves the text empty; "0" is shown as "1".
            if("0".equals(firstTopBean.getLevel())){
                userLevel.setText("1");
            }else{userLevel.setText(firstTopBean.getLevel());}

            // With no coin value, the coin line is hidden rather than left showing an old amount.
            if (!StringUtils.isEmpty(firstTopBean.getLlCoin())) {
                jinbiView.setVisibility(View.VISIBLE);
                // The character count of the coin value sets the length of the coloured span.
                int colorPosition=firstTopBean.getLlCoin().length();
                String conetnt=getActivity().getString(R.string.contribution_jinbi, firstTopBean.getLlCoin());
                SpannableStringBuilder builder = new SpannableStringBuilder(conetnt);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_ffc600));
                // The colour span begins at index 3 and spans the coin length, so it covers the
                // number only when contribution_jinbi puts the value there. For example, coin
                // "1200" colours characters 3 to 7.
                builder.setSpan(redSpan, 3, 3+colorPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                jinbiView.setText(builder);

            }else{jinbiView.setVisibility(View.GONE);}

        }
    }

    private void updateContributionListData() {
        // The header is updated first and does not need the adapter; the rows are updated only
        // after initMainData has created it.
        initFirstTopView();
        if (contributionAdapter != null) {
            contributionAdapter.setDataList(contributionList);
            // Notifying the wrapper adapter is what makes the RecyclerView redraw the header and
            // the rows.
            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
