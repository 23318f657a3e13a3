/*
 * Shows the home recommendation screen as a pull-to-refresh list. Its header holds a 16:9 carousel
 * area and a horizontal strip of partners, and the recommended items follow below. onCreateView
 * finds the views, then attaches the refresh and scroll listeners, then installs the adapters, in
 * that order, because each later step uses views the earlier one assigned. Each resume starts a
 * pull refresh, and the refresh listener calls getServerData. That request stores the response
 * JSON under the cache key "recommendcache" and fills both the partner adapter and the list
 * adapter. A Handler ends the refresh indicator when there is no network, and onDestroyView clears
 * it.
 */
package com.v1.vr.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.v1.vr.R;
import com.v1.vr.adapter.CarouselAdapter;
import com.v1.vr.adapter.RecommendAdapter;
import com.v1.vr.entity.Carousel;
import com.v1.vr.entity.PartnerEntity;
import com.v1.vr.entity.RecommendEntity;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.ACache;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.pulltorefresh.PullToRefreshBase;
import com.v1.vr.view.pulltorefresh.PullToRefreshListView;
import com.v1.vr.view.viewflow.CircleFlowIndicator;
import com.v1.vr.view.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：首页推荐fragment
 */

public class RecommendFragment extends BaseFragment {

    private static final String TAG = "RecommendFragment";

    /**
     * Message code the handler answers by ending the refresh animation; the refresh listener posts
     * it when a refresh is abandoned for lack of a connection.
     */
    private static final int CLOSE_REFRESH_VIEW = 1;

    /**
     * Root view returned from onCreateView; initView searches it for the pull-to-refresh list.
     */
    private View mView;
    /**
     * Inflater kept from onCreateView. initView uses it for the header and footer, and
     * PartnerAdapter uses it for every partner item, so neither may run before onCreateView.
     */
    private LayoutInflater mInflater;
    /**
     * Header row of the list, holding the carousel area, its indicator, the partner-more icon and
     * the partner RecyclerView.
     */
    private View mViewHeader;

    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private RecommendAdapter mAdapter;
    private Gson mGson;

    private ViewFlow mViewflow;
    private CircleFlowIndicator mFlowIndicator;
    private CarouselAdapter mCarouselAdapter;
    private RecyclerView mRecyclerView;
    private ImageView mIvPartner_more;
    private PartnerAdapter mPartnerAdapter;
	/**
	 * Ends the refresh indicator when a CLOSE_REFRESH_VIEW message arrives. onDestroyView removes
	 * pending messages and sets this field to null, which is why senders check it first.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case CLOSE_REFRESH_VIEW:
				if(mRefreshListView != null)
					mRefreshListView.onRefreshComplete();
				break;
			}
		}
    	
    };

    /**
     * The tag is passed through the argument bundle under the key "tag", so it survives when the
     * system recreates the fragment.
     */
    public static RecommendFragment newInstance(String tag) {
        RecommendFragment f = new RecommendFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e(TAG, "onCreateView .....");
        mInflater = inflater;
        mView = inflater.inflate(R.layout.fragment_recommend, container, false);
        mGson = new Gson();

        // Order matters: setListener and initData use mRefreshListView, mListView and
        // mRecyclerView, which initView assigns.
        initView();
        setListener();
        initData();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e(TAG, "onResume .....");
        if (mRefreshListView != null) {
            // Requests a pull refresh every time the fragment resumes; the listener registered in
            // setListener handles it by checking the connection and calling getServerData.
            mRefreshListView.doPullRefreshing(100);
        }
        // Page start here and page end in onPause are paired, so the analytics page covers the
        // time between resume and pause.
        MobclickAgent.onPageStart("首页-推荐");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Logger.e(TAG, "onPause .....");
        MobclickAgent.onPageEnd("首页-推荐");
    }

    @Override
    protected void initView() {
        mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.lv_listview);
        mListView = mRefreshListView.getRefreshableView();
        // Only pulling down from the top refreshes; there is no pull-up loading at the end of the
        // list.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mViewHeader = mInflater.inflate(R.layout.fragment_recommend_header, null);
        // Header and footer are added here, before initData calls setAdapter on the same list.
        mListView.addHeaderView(mViewHeader);

        View footer = mInflater.inflate(R.layout.fragment_recommend_footer, null);
        mListView.addFooterView(footer);

        View mLayViewflow = mViewHeader.findViewById(R.id.lay_viewflow);
        int width = Utils.getScreenWidth(getActivity());
        // Height is 9/16 of the screen width with integer division; for example 1080 px wide gives
        // 9720 / 16 = 607 px.
        int height = width * 9 / 16;
        LinearLayout.LayoutParams mViewflowParams = new LinearLayout.LayoutParams(width, height);
        mLayViewflow.setLayoutParams(mViewflowParams);

        mViewflow = (ViewFlow) mViewHeader.findViewById(R.id.vf_viewflow);
        mViewflow.setViewGroup(mListView);
        mFlowIndicator = (CircleFlowIndicator) mViewHeader.findViewById(R.id.flowIndicator);
        mIvPartner_more = (ImageView) mViewHeader.findViewById(R.id.iv_partner_more);
        mRecyclerView = (RecyclerView) mViewHeader.findViewById(R.id.rv_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The partner strip scrolls sideways inside the vertically scrolling list header; the
        // orientation is set on the manager after it is attached.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    @Override
    protected void setListener() {
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a connection the request is skipped and the refresh indicator is closed
                // through the handler.
                if (!Utils.checkConnection(getActivity())) {
                    showToast(R.string.net_nonetwork);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(CLOSE_REFRESH_VIEW);
                    }
                    return;
                }
                getServerData();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the finger drags or the list flings, and resumed
                // once scrolling stops; touch scroll and fling take the same action.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE://停止滚动
                        ImageLoader.getInstance().resume();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL://触摸并拖动
                        ImageLoader.getInstance().pause();
                        break;
                    case SCROLL_STATE_FLING://在列表中离开的动作，例如猛的滚动列表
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
    public void refresh(Object tag) {
        super.refresh(tag);
    }

    @Override
    protected void initData() {
        // Both adapters start empty and are filled only when userCache or a server response calls
        // setLstData.
        mAdapter = new RecommendAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mPartnerAdapter = new PartnerAdapter(getActivity());
        mRecyclerView.setAdapter(mPartnerAdapter);
    }

    /**
     * 显示轮播图
     *
     * @param mCarLst
     */
    private void showViewFlow(List<Carousel> mCarLst) {
        // A null or empty list leaves the carousel and its indicator as they were.
        if (mCarLst != null && mCarLst.size() > 0) {
            int perWidth = (int) getResources().getDimension(R.dimen.carousel_indicator_width);
            // The indicator gets one slot per image. For example, 4 images with a dimension of 20
            // px give 80 px width, with 20 px margins on both sides, anchored bottom-right.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(mCarLst.size() * perWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            mParams.setMargins(perWidth, 0, perWidth, 0);
            mFlowIndicator.setLayoutParams(mParams);
            mFlowIndicator.setVisibility(View.VISIBLE);

            mCarouselAdapter = new CarouselAdapter(getActivity(), mParams);
            mCarouselAdapter.setLstData(mCarLst);//设置轮播图数据到轮播图适配器
            mViewflow.setAdapter(mCarouselAdapter);
            mViewflow.setmSideBuffer(mCarLst.size());
            mViewflow.setFlowIndicator(mFlowIndicator);
            // Auto-advance runs only for two or more images, with a time span of 10000. The first
            // selection is a multiple of the image count, so 4 images start at position 4000.
            if (mCarLst.size() > 1) {
                mViewflow.setTimeSpan(10000);
                mViewflow.setSelection(mCarLst.size() * 1000);
                mViewflow.startAutoFlowTimer();
            } else {
                // With a single image any running timer is stopped, so the carousel stays still.
                mViewflow.stopAutoFlowTimer();
            }
        }
    }
    /**
     * 设置缓存数据
     */
    private void userCache(){
    	// Nothing is read without an attached activity. The cached string is the JSON that
    	// getServerData stored under the same key, parsed back into a RecommendEntity; a null
    	// result or a missing body leaves the screen unchanged.
    	if(getActivity() != null){
    		String cacheString =  ACache.get(getActivity()).getAsString("recommendcache");
    		RecommendEntity cacheEntity = mGson.fromJson(cacheString, RecommendEntity.class);
    		if(cacheEntity!=null && cacheEntity.getBody()!=null){
                if(cacheEntity.getBody().getPartner()!=null){
                    // The more icon appears only with over five partners: 6 partners show it, 5
                    // hide it.
                    if(cacheEntity.getBody().getPartner().size()>5){
                        mIvPartner_more.setVisibility(View.VISIBLE);
                    }else {
                        mIvPartner_more.setVisibility(View.GONE);
                    }
                    if(mPartnerAdapter != null){
                        mPartnerAdapter.setLstData(cacheEntity.getBody().getPartner());
                    }
                }
                // Partners and items are set independently, so a body without partners still
                // updates the item list.
                if(mAdapter != null){
                    mAdapter.setLstData(cacheEntity.getBody().getDatalist());
                }
            }
    	}
    }

    /**
     * 设置服务器数据
     */
    private void getServerData() {
        // The URL template is filled with the product code and the device id, in that order.
        String url = String.format(Constant.HOME_RECOMMEND_LIST, Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG, "推荐列表url=" + url);
        RequestManager.getInstance().getRequest(getActivity(), url, RecommendEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
            	
                // The indicator is closed before any parsing, so it ends even if the handling
                // below throws.
                if (mRefreshListView != null) {
                	mRefreshListView.onRefreshComplete();
                }
                try {
                    if (object != null) {
                        // The parsed response is turned back into JSON and stored under
                        // "recommendcache", the key userCache reads. Caching is skipped when the
                        // fragment has no activity, but the views below are still updated.
                        String jsonString = mGson.toJson(object);
                        if (getActivity() != null)
                            ACache.get(getActivity()).put("recommendcache", jsonString);
                        RecommendEntity entity = (RecommendEntity) object;
                        if (entity != null && entity.getBody() != null) {
                            // Same rule as userCache: the more icon is visible above five
                            // partners, and a missing partner list leaves the strip as it was.
                            if(entity.getBody().getPartner()!=null){
                                if(entity.getBody().getPartner().size()>5){
                                    mIvPartner_more.setVisibility(View.VISIBLE);
                                }else {
                                    mIvPartner_more.setVisibility(View.GONE);
                                }
                                if(mPartnerAdapter != null){
                                    mPartnerAdapter.setLstData(entity.getBody().getPartner());
                                }
                            }
                            if (mAdapter != null) {
                                mAdapter.setLstData(entity.getBody().getDatalist());
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.e(TAG, ex.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (mRefreshListView != null) {
                	mRefreshListView.onRefreshComplete();
                }
                // The server message is shown only when it has text.
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending close messages are dropped and the handler is set to null, so the refresh
        // listener's null check stops it posting once the view is gone.
        if (mHandler != null) {
        	mHandler.removeMessages(CLOSE_REFRESH_VIEW);
            mHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e(TAG, "onDestroy .....");
    }

    /**
     * Non-static inner class: it inflates items with the fragment's mInflater, so it depends on
     * onCreateView having run.
     */
    public class PartnerAdapter extends RecyclerView.Adapter<PartnerAdapter.ViewHolder> {
        private Context mContext;
        private List<PartnerEntity> mLstData;

        public PartnerAdapter(Context context) {
            this.mContext = context;
            mLstData = new ArrayList<PartnerEntity>();
        }

        /**
         * Null or empty input is ignored and the previous partners stay. Otherwise the given list
         * reference itself is kept and the whole strip rebinds.
         */
        public void setLstData(List<PartnerEntity> list) {
            if (list != null && list.size() > 0) {
                mLstData = list;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return mLstData.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final PartnerEntity info = mLstData.get(position);
            // The first partner gets the live background and a yellow name; every other position
            // gets the default background and white text. Both branches set both values, so a
            // recycled holder never keeps the first item's style.
            if(position==0){
                holder.view.setBackgroundResource(R.mipmap.icon_recommend_partner_bg_live);
                holder.name.setTextColor(mContext.getResources().getColor(R.color.yellow));
            }else {
                holder.view.setBackgroundResource(R.mipmap.icon_recommend_partner_bg_default);
                holder.name.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            Utils.setRoundImg(info.getLogo(),holder.image);
            // An empty name clears the text, so a recycled holder does not show the previous
            // partner's name.
            if(!TextUtils.isEmpty(info.getName())){
                holder.name.setText(info.getName());
            }else {
                holder.name.setText("");
            }
            holder.layItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection the tap only shows a toast. Otherwise the partner's
                    // pid, at, name, url, imgurl and desc are handed to TransferUtils.
                    if (!Utils.checkConnection(mContext)) {
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    TransferUtils.getInstance().transferActivity(mContext, info.getPid(), info.getAt(), info.getName(), info.getUrl(), info.getImgurl(),info.getDesc());
                }
            });
        }

        @Override
        public PartnerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout attributes on the item's root element in XML
            // are not applied.
            View view = mInflater.inflate(R.layout.fragment_recommend_partner_item, null);
            return new ViewHolder(view);
        }
        /**
         * Looks up the four item views once per holder, so binding does not search the item tree
         * again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private View layItem;
            private View view;
            private ImageView image;
            private TextView name;

            public ViewHolder(View itemView) {
                super(itemView);
                layItem = itemView.findViewById(R.id.lay_item);
                view = itemView.findViewById(R.id.lay_view);
                image = (ImageView) itemView.findViewById(R.id.iv_image);
                name = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
