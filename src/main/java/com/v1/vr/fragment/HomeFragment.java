/*
 * Builds the home screen's channel tabs: a ViewPager holding one fragment per channel, shown
 * through a PagerSlidingTabStrip. With a connection, initData shows any channel list cached under
 * "homecache" and then requests a fresh one; offline it shows only the cache and a toast. Each
 * successful response is written back to that cache as JSON and replaces mChannelLst, which both
 * the fragment factory and the adapter's page titles read by position. Position 0 gets a
 * RecommendFragment, channels with cid "-1" get a LiveFragment, and all other channels get a
 * ClassifyFragment that is refreshed whenever its tab is selected.
 */
package com.v1.vr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.v1.vr.R;
import com.v1.vr.entity.Channel;
import com.v1.vr.entity.ChannelEntity;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.ACache;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    /**
     * 0位置是“推荐”
     */
    private final static int RECOMMEND_POSITION = 0;

    /**
     * Channel id that marks the live channel; such tabs get a LiveFragment and are never cast to
     * ClassifyFragment on selection.
     */
    private final static String LIVE_CHANNEL = "-1";
    private static final String TAG = "HomeFragment";
    private View                    mView;
    private PagerSlidingTabStrip    mPagerTabStrip;
    private ViewPager               mViewPager;
    private PageTabAdapter          mPageTabAdapter;

    /**
     * Channel list from the cache or the server; tab titles are read from it by position, so it
     * must match the adapter's fragments in size and order.
     */
    private List<Channel>           mChannelLst;
    private Gson                    mGson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home,container,false);
        // Created before initData because the network success callback serializes the response
        // with it.
        mGson = new Gson();
        initView();
        setListener();
        initData();
        return mView;
    }

    @Override
    protected void initView() {
        mPagerTabStrip = (PagerSlidingTabStrip)mView.findViewById(R.id.tab_topbar);
        mViewPager = (ViewPager)mView.findViewById(R.id.vp_viewpager);
        mPagerTabStrip.setTextSize(16);
        mPagerTabStrip.setSeltabTextSize(17);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // Offline, only the cached list is shown; online, getServerData also shows the cache first
        // and then requests fresh data.
        if (Utils.checkConnection(getActivity())) {
            getServerData();
        } else {
            userCache();
            showToast(R.string.net_nonetwork);
        }
    }

    /** 显示tab */
    private void showPageTabView() {
        // With no channels the method returns early, leaving any adapter already on the pager
        // untouched.
        if (mChannelLst == null || mChannelLst.size() <= 0) {
            return;
        }

        // A new adapter is built on each call, so showing the cache and then the server response
        // creates the tab fragments twice.
        mPageTabAdapter = new PageTabAdapter(getActivity().getSupportFragmentManager());
        // Example: with channels [recommend, cid "-1", cid "7"], selecting tab 2 refreshes the
        // ClassifyFragment for cid 7, while tabs 0 and 1 are skipped because they do not hold a
        // ClassifyFragment.
        mPagerTabStrip.setOnTabPageSelected(new PagerSlidingTabStrip.OnTabPageSelected() {
            @Override
            public void onTabPageSelected(int position) {
                //更新ClssifyFragment的数据
                if (position != RECOMMEND_POSITION && !LIVE_CHANNEL.equals(mChannelLst.get(position).getCid())) {
                    ClassifyFragment cf = (ClassifyFragment)mPageTabAdapter.getItem(position);
                    cf.refresh(null);
                } 
            }
        });
        // Fragments are set before the adapter is attached, so the pager's first getCount already
        // sees every channel.
        mPageTabAdapter.setFragments(createFragment(mChannelLst));
        mViewPager.setAdapter(mPageTabAdapter);
        mPagerTabStrip.setViewPager(mViewPager);
    }

    /** 创建fragment */
    private List<Fragment> createFragment(List<Channel> channelLst) {
        if (channelLst == null || channelLst.size() <= 0) {
            // A null result is ignored by setFragments, which then keeps its earlier list.
            return null;
        }
        List<Fragment> lst = new ArrayList<Fragment>();
        for (int i = 0; i < channelLst.size(); i++) {
            // The first entry becomes the recommend tab whatever its cid, even if that cid is the
            // live one.
            if (i == RECOMMEND_POSITION) {
                lst.add(RecommendFragment.newInstance(channelLst.get(i).getCid()));
            } else if (LIVE_CHANNEL.equals(channelLst.get(i).getCid())) {
                lst.add(new LiveFragment());
            } else {
                lst.add(ClassifyFragment.newInstance(channelLst.get(i).getCid()));
            }
        }
        return lst;
    }

    /** 获取缓存数据 */
    private void userCache() {
        String cache = ACache.get(getActivity()).getAsString("homecache");
        // With no cache entry Gson receives a null string and returns null, so no tabs are shown.
        ChannelEntity ce = new Gson().fromJson(cache, ChannelEntity.class);
        if (ce != null) {
            if (ce.getBody() != null) {
                if (ce.getBody().getData() != null) {
                    mChannelLst = ce.getBody().getData();
                    showPageTabView();
                }
            }
        }
    }

    /** 网络请求，获取频道列表 */
    private void getServerData() {
        final String url = String.format(Constant.HOME_CHANNEL_LIST,Constant.PRODUCT_CODE);
        Logger.i(TAG, "频道列表url=" + url);
        //先展示缓存数据
        userCache();
        //再请求网络数据
        RequestManager.getInstance().getRequest(getActivity(), url, ChannelEntity.class,
                new RequestManager.OnResponseListener() {

                    @Override
                    public void onSuccess(Object dataBean, int resultcode, String message) {
                        if (null != dataBean) {
                            // The response object is turned back into JSON so userCache can parse
                            // it as a ChannelEntity on a later start.
                            String jsonStr = mGson.toJson(dataBean);
                            // The callback can arrive after the fragment is detached, when
                            // getActivity returns null, so the cache write is skipped then.
                            if (getActivity() != null) {
                                ACache.get(getActivity()).put("homecache", jsonStr);
                            }
                            try {
                                ChannelEntity ce = (ChannelEntity)dataBean;
                                if (ce != null) {
                                    if (ce.getBody() != null) {
                                        if (ce.getBody().getData() != null) {
                                            mChannelLst = ce.getBody().getData();
                                            showPageTabView();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.e(TAG, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String message) {
                        // A failure only logs and toasts when a message is given; tabs already
                        // shown from the cache stay in place.
                        if(!TextUtils.isEmpty(message)){
                            Logger.i(TAG, message);
                            showToast(message);
                        }
                    }
                });
    }

    /**
     * <p>频道列表适配器</p>
     * 
     */
    private class PageTabAdapter extends FragmentStatePagerAdapter {

        /**
         * Starts empty so getCount returns 0 until setFragments supplies a list.
         */
        private List<Fragment> mFragments = new ArrayList<Fragment>();

        public PageTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> fragments) {
            // Null or empty input is ignored, keeping the current fragments and skipping the
            // notification.
            if (fragments != null && fragments.size() > 0) {
                mFragments = fragments;
                notifyDataSetChanged();
            }
        }

        public List<Fragment> getFragments(){
            return mFragments;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from mChannelLst by position, relying on it matching mFragments one to
            // one.
            return mChannelLst.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance held in the list rather than creating one, so the tab
            // listener's cast gets that same object.
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged, so
            // a replaced fragment list is fully shown.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }

}
