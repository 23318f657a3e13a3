/*
 * Shows a pull-to-refresh, paged list of live items in which one item at a time plays a panorama
 * view drawn by a shared PanoramaHelper. mHandler, which is also handed to LiveAdapter, starts
 * playback on message 1 by putting the helper's GL surface into the item's layout, and stops it on
 * message 0 by emptying that layout and clearing panorama. getServerData stops playback before
 * each request. Page 0 replaces the list and later pages append, while mCurIndex holds the next
 * page and pull-up is offered only while pages remain. Rendering pauses for scrolling, pause and
 * hide, and resumes on idle, resume and show.
 */
package com.v1.vr.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.v1.vr.R;
import com.v1.vr.adapter.LiveAdapter;
import com.v1.vr.entity.LiveEntity;
import com.v1.vr.entity.Panorama;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.PanoramaHelper;
import com.v1.vr.view.pulltorefresh.PullToRefreshBase;
import com.v1.vr.view.pulltorefresh.PullToRefreshListView;

/**
 * 直播
 */

public class LiveFragment extends BaseFragment {
    private View mView;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private LiveAdapter mAdapter;
    /**
     * Page to request next. With pageNum 3, page 0 loads and 0+1<3 moves it to 1, then page 1
     * moves it to 2. Page 2 fails 3<3, so it stays 2 and pull-up is switched off; pull-down resets
     * it to 0.
     */
    private int mCurIndex = 0;
    /** 播放器OpenGL层 */
    private PanoramaHelper mPanoramaHelper;
    /**
     * Item currently playing, or null. Lifecycle callbacks skip the helper while it is null; the
     * scroll listener does not check it.
     */
    private Panorama panorama;
    private static final String TAG = "LiveFragment";
    /** 第一个可见item的位置 */
    private int mLstPosition = -1;
    /** 可见item的数量 */
    private int mLstVisitbleCount = -1;

    public LiveFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to come first, since setListener and initData use the list views it looks
        // up.
        mView = inflater.inflate(R.layout.fragment_live, container, false);
        initView();
        setListener();
        initData();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("zhib"); //统计页面
        if (panorama != null && mPanoramaHelper != null) {
            mPanoramaHelper.onResume(); //开始渲染
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageStart("首页-推荐"); //统计页面
        if (panorama != null && mPanoramaHelper != null) {
            mPanoramaHelper.onPause(); //停止渲染
        }
    }

    /**
     * Hiding and showing act like pause and resume: rendering stops or restarts, but only while an
     * item is playing and the helper exists.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (panorama != null && mPanoramaHelper != null) {
                mPanoramaHelper.onPause(); //停止渲染
            }
        } else {
            if (panorama != null && mPanoramaHelper != null) {
                mPanoramaHelper.onResume(); //开始渲染
            }
        }
    }


    @Override
    protected void initView() {
        mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.lv_listview);
        mListView = mRefreshListView.getRefreshableView();
        // Pull-down only at first; pull-up is enabled once a reply reports more pages.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void setListener() {
        // Pull-down resets mCurIndex to 0 before loading, while pull-up loads mCurIndex as it
        // stands. Without a connection, both end the refresh animation and show the no-network
        // toast instead.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (Utils.checkConnection(getActivity())) {
                    mCurIndex = 0;
                    getServerData();
                } else {
                    if (mRefreshListView != null) {
                        mRefreshListView.onRefreshComplete();
                    }
                    showToast(R.string.net_nonetwork);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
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
                switch (scrollState) {
                    // Flinging or touch-scrolling pauses image loading and GL rendering, and idle
                    // resumes both, whether or not an item is playing.
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        ImageLoader.getInstance().pause();
                        if (mPanoramaHelper != null) {
                            mPanoramaHelper.onPause(); //停止渲染
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        if (mPanoramaHelper != null) {
                            mPanoramaHelper.onResume(); //开始渲染
                        }
                        // On idle, playback follows the first visible item. If it differs from the
                        // adapter's current index, message 0 stops the player and that item
                        // becomes current. E.g. current 2, first visible 5 after scrolling: player
                        // stopped, current set to 5, rows redrawn. A current index of -1 skips
                        // this.
                        if (mAdapter != null && mAdapter.getCurIndex() != -1) {
                            Logger.i("LiveFragment", "CurIndex=" + mAdapter.getCurIndex());
                            int index = mAdapter.getCurIndex();
                            if (mLstPosition != index && mAdapter != null) {
                                mHandler.sendEmptyMessage(0);
                                mAdapter.setCurIndex(mLstPosition);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        ImageLoader.getInstance().pause();
                        if (mPanoramaHelper != null) {
                            mPanoramaHelper.onPause(); //停止渲染
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Logger.i("LiveFragment", "firstVisibleItem=" + firstVisibleItem +
                        "--visibleItemCount=" + visibleItemCount + "--totalItemCount=" + totalItemCount);
                // Kept for the idle check above, which compares it to the adapter's current index.
                mLstPosition = firstVisibleItem;
                mLstVisitbleCount = visibleItemCount;
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter gets mHandler, the same handler that processes messages 0 and 1.
        mAdapter = new LiveAdapter(getActivity(), mHandler);
        mListView.setAdapter(mAdapter);
        if (mRefreshListView != null) {
            mRefreshListView.doPullRefreshing(100);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //停止直播
                    // Stops the player: pause rendering, empty and hide the item's layout, forget
                    // panorama. Does nothing when nothing plays.
                    if (panorama != null) {
                        //停止渲染
                        if (mPanoramaHelper != null) {
                            mPanoramaHelper.onPause();
                        }
                        //移除直播播放界面
                        if (panorama.layout != null) {
                            panorama.layout.removeAllViews();
                            panorama.layout.setVisibility(View.GONE);
                        }
                        panorama = null;
                    }
                    break;
                case 1: //直播点击
                    // msg.obj must be a Panorama. The helper is created on the first tap and
                    // reused, so its one GL surface serves every item.
                    if (msg.obj != null) {
                        panorama = (Panorama) msg.obj;
                        if (panorama != null) {
                            if (mPanoramaHelper == null) {
                                mPanoramaHelper = new PanoramaHelper(getActivity());
                            }
                            //设置图像
                            if (panorama.bitmap != null) {
                                mPanoramaHelper.setBitmap(panorama.bitmap);
                            }
                            // An item without a layout still gets the bitmap but no visible
                            // player; the bitmap is set before the surface is attached.
                            if (panorama.layout != null) {
                                panorama.layout.removeAllViews();
                                //增加直播播放界面并设置播放
                                panorama.layout.addView(mPanoramaHelper.getGlSurfaceView());
                                //开始渲染
                                mPanoramaHelper.onResume();
                                //设置直播所在控件可见
                                panorama.layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
            }
        }
    };

    private void getServerData() {
        if (mAdapter != null) {
            // Before every request the current index goes to -1 and message 0 stops any playback,
            // so no item plays while the list reloads.
            mAdapter.setCurIndex(-1);
            mHandler.sendEmptyMessage(0);
            mAdapter.notifyDataSetChanged();
        }
        // Format arguments in order: page index, product code, device id.
        String url = String.format(Constant.LIVELIST_LIST, mCurIndex, Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG, "直播列表url=" + url);
        RequestManager.getInstance().getRequest(getActivity(), url, LiveEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int responseCode, String response) {
                // The refresh animation ends on success and failure alike, before the reply is
                // examined.
                if (mRefreshListView != null) {
                    mRefreshListView.onRefreshComplete();
                }
                try {
                    if (object != null) {
                        LiveEntity msg = (LiveEntity) object;
                        if (msg != null && msg.getBody() != null) {
                            if (mAdapter != null) {
                                // Page 0 replaces the data and makes item 0 current; later pages
                                // append without touching the current index.
                                if (mCurIndex == 0) {
                                    mAdapter.setLstData(msg.getBody().getData());
                                    mAdapter.setCurIndex(0);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    mAdapter.setAddLstData(msg.getBody().getData());
                                }
                            }
                            // pageNum is treated as the total page count, so more pages remain
                            // while mCurIndex + 1 is below it.
                            if (mCurIndex + 1 < msg.getBody().getPageNum()) {
                                mCurIndex++;
                                if (mRefreshListView != null) {
                                    mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } else {
                                if (mRefreshListView != null) {
                                    mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while applying the reply is logged and dropped; the refresh
                    // has already ended.
                    e.printStackTrace();
                    Logger.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(int responseCode, String response) {
                // mCurIndex and the pull mode stay as they were, so another pull-up asks for the
                // same page.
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
