/*
 * Runs the detail screen for one video. At the top is a player that draws through MDVRLibrary onto
 * a GLSurfaceView; below it is a list whose header holds the description, counters, ad carousel
 * and recommendations, with paged comments under that. getServerData loads the detail and the
 * first comment page. refreshVideoDetail then fills the header, picks projection and display modes
 * and calls getVideoFile, whose state either shows a member shade or opens the stream through
 * initPlayerSource and setSource. The player is rebuilt by releasePlayer, initMediaPlayer and
 * resumePlayer, in that order, when the stream type changes or another video is loaded. mHandler
 * drives three timed loops: hiding the controls, reporting play progress and redrawing the seek
 * bar.
 */
package com.v1.vr.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.adapter.AdAdapter;
import com.v1.vr.adapter.CommentAdapter;
import com.v1.vr.downloadtask.DownloadState;
import com.v1.vr.downloadtask.DownloadTask;
import com.v1.vr.downloadtask.DownloadTaskManager;
import com.v1.vr.entity.ActionItem;
import com.v1.vr.entity.Carousel;
import com.v1.vr.entity.CommentEntity;
import com.v1.vr.entity.ResultEntity;
import com.v1.vr.entity.VideoDetailEntity;
import com.v1.vr.entity.VideoFileEntity;
import com.v1.vr.entity.VideoModelEntity;
import com.v1.vr.entity.VideoRecommendInfo;
import com.v1.vr.entity.VideoType;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.interfaces.CommentDataCallBack;
import com.v1.vr.interfaces.CustomProjectionFactory;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.ShareUtils;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CommentEditFragment;
import com.v1.vr.view.CustomDialog;
import com.v1.vr.view.PopupMenuControl;
import com.v1.vr.view.pulltorefresh.PullToRefreshBase;
import com.v1.vr.view.pulltorefresh.PullToRefreshListView;
import com.v1.vr.view.viewflow.CircleFlowIndicator;
import com.v1.vr.view.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频详情页
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Toggled by the description "more" button; setContractionExpansion reads it to show up to 100
     * lines when true and 3 lines when false.
     */
    private boolean mIsExpanded = false;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private LinearLayout mLayPlayer;
    private ImageView mIvContent;
    private View mLayShade;
    private ImageView mIvPlay;
    private View mLayProgress;
    private SeekBar mSeekBar;
    private TextView mStartTime;
    private TextView mEndTime;
    /**
     * Read once in initView and read again in setVideoPlayerSize, because the screen width changes
     * after a rotation.
     */
    private int mScreenWidth;

    private View mViewHeader;
    private TextView mTvTitle;
    private TextView mTvDescription;
    private TextView mTvDescriptionMore;
    private TextView mTvStream;
    private TextView mTvPlayNum;
    private TextView mTvLikeNum;
    private TextView mTvShareNum;
    private View mLayCache;
    private ImageView mIvCache;
    private ImageView mIvCache2;
    private View mLayViewflow;
    private ViewFlow mViewflow;
    private CircleFlowIndicator mFlowIndicator;
    private TextView mTvRecommendMore;
    private ImageView mIvRecommendImage;
    private TextView mTvRecommendTitle;
    private TextView mTvRecommendState;
    private View mVrecommendLine;
    private ImageView mIvRecommendImage2;
    private TextView mTvRecommendTitle2;
    private TextView mTvRecommendState2;
    private View mLayRecommend;
    private View mLayRecommend2;
    private CommentAdapter mAdapter;
    private TextView mEtComment;
    private ImageView mIvUserImage;
    private TextView mTvComment;

    private View mLayPlayerTools;
    private ImageView mIvMagnify;
    private ImageView mIvGyro;
    private ImageView mIvEyeglass;
    private TextView mTvEmpty;
    private TextView mTvTip;
    private TextView mTvPay;
    private TextView mTvConvertibility;
    private ImageView mIvMode;
    private TextView mTvMode;
    private TextView mTvVideotitle;
    private LinearLayout mLayMode;
    private View mLayTopShade;

    private CommentEditFragment mCommentEditFragment;

    private static final int mDefaultTime = 3000; // 播放器工具条显示时间
    private PopupMenuControl mStreamMenu;
    private PopupMenuControl mModeMenu;
    private VideoDetailEntity.VideoDetailInfo mVideoDetailInfo;
    private VideoFileEntity.VideoFileInfo mVideoFileInfo;
    private String mVid;
    private String mLid;
    private String mUrl;
    private int mAt;
    /**
     * Number of comment pages already counted for paging; 0 means the next successful response
     * replaces the list instead of appending to it.
     */
    private int mCurIndex = 0;
    /**
     * Id of the selected stream type, sent to getVideoFile; it is "" when the detail has no types,
     * and the first type's id after each refreshVideoDetail.
     */
    private String mvType = "";
    /**
     * Paging cursor sent with each comment request; it is reset to "0" on pull-down and in
     * getServerData, and replaced by the server's last_id after each non-empty page.
     */
    private String mLastId = "0";
    /**
     * True while the player tool bar is shown; the SHOW_PROGRESS loop keeps rescheduling itself
     * only while this and not dragging.
     */
    private boolean isShow = false;
    private int mDisplay_mode = 101; // 显示模式
    private int mInteractive_mode = 1; // 用户交互模式
    private int mProjection_mode = 207; // 投影模式
    private PowerManager.WakeLock mWakeLock;
    /**
     * Subcategory id of the loaded video, included in every play report; cleared to "" when the
     * detail is missing.
     */
    private String mCid;
    private RecyclerView mRecyclerView;
    /**
     * Associated videos from the detail response; they fill the horizontal RecyclerView and are
     * the fallback source for auto-play on completion.
     */
    private List<VideoRecommendInfo> mLstAssociatedVideoInfo;
    /**
     * Related videos; the first two fill the header's two recommendation slots, and index 0 is the
     * preferred next video on completion.
     */
    private List<VideoRecommendInfo> mLstRecommendInfo;
    private AssociatedAdapter mAssociatedAdapter;
    private ImageView mIvAssociatedvide;
    private ImageView mIvUserimg;
    private TextView mTvNickname;
    private View mLayAssociated;
    /**
     * Whether the play icon may be shown with the controls; it is set true on prepare or on a
     * manual start and false before a rebuild.
     */
    private boolean isPlay = false;
    /**
     * Position in milliseconds that onPrepared seeks to; it is saved before a stream switch and
     * reset to 0 when a new video is loaded.
     */
    private long mCurrentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 保持屏幕常亮
        mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "mytag");
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();

        setContentView(R.layout.activity_videodetail);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape switches the layout to full screen and portrait restores the 16:9 player; the
        // VR library is told of the rotation afterwards.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setUiShow(true);
        } else {
            setUiShow(false);
        }
        mVRLibrary.onOrientationChanged(this);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to portrait instead of leaving, matching the back button in
        // onClick.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
        resumePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Release is guarded by isHeld, so pausing twice or pausing without a prior acquire does
        // not release an unheld lock.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        pausePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayer();
    }

    /**
     * 应用销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        if (null != mSingleThreadExecutor) {
            mSingleThreadExecutor = null;
        }
        // destroyPlayer nulls both player fields, so later lifecycle calls skip them through their
        // null checks.
        destroyPlayer();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        mRefreshListView = ((PullToRefreshListView) findViewById(R.id.lv_listview));
        mListView = mRefreshListView.getRefreshableView();
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mLayPlayer = (LinearLayout) findViewById(R.id.lay_player);
        mIvContent = (ImageView) findViewById(R.id.iv_content);
        mLayShade = findViewById(R.id.lay_shade);
        mIvPlay = (ImageView) findViewById(R.id.iv_play);

        mScreenWidth = Utils.getScreenWidth(this);
        // mHeight16_9 sizes the player, cover image, shade and progress layer here, and is used
        // again when returning to portrait in setUiShow.
        mHeight16_9 = Utils.computeImageHeight(this);
        mLayPlayer.setLayoutParams(new FrameLayout.LayoutParams(mScreenWidth, mHeight16_9));
        mIvContent.setLayoutParams(new FrameLayout.LayoutParams(mScreenWidth, mHeight16_9));
        mLayShade.setLayoutParams(new FrameLayout.LayoutParams(mScreenWidth, mHeight16_9));

        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mTvConvertibility = (TextView) findViewById(R.id.tv_convertibility);

        mViewHeader = getLayoutInflater().inflate(R.layout.activity_videodetail_header, null);
        // The header is inflated separately and added to the comment ListView, so it scrolls with
        // the comments and pull-to-refresh covers it.
        mListView.addHeaderView(mViewHeader);
        mTvTitle = (TextView) mViewHeader.findViewById(R.id.tv_title);
        mTvDescription = (TextView) mViewHeader.findViewById(R.id.tv_description);
        mTvDescriptionMore = (TextView) mViewHeader.findViewById(R.id.tv_description_more);
        mTvStream = (TextView) findViewById(R.id.tv_stream);
        mTvPlayNum = (TextView) mViewHeader.findViewById(R.id.tv_playnum);
        mTvLikeNum = (TextView) mViewHeader.findViewById(R.id.tv_likenum);
        mTvShareNum = (TextView) mViewHeader.findViewById(R.id.tv_sharenum);
        mLayCache = mViewHeader.findViewById(R.id.lay_cache);
        mIvCache = (ImageView) mViewHeader.findViewById(R.id.iv_cache);
        mIvCache2 = (ImageView) mViewHeader.findViewById(R.id.iv_cache2);

        mLayViewflow = mViewHeader.findViewById(R.id.lay_viewflow);
        ViewGroup.LayoutParams params = mLayViewflow.getLayoutParams();
        // The carousel is three sixteenths of the screen width tall; for example, a 1080 px wide
        // screen gives 1080 * 3 / 16 = 202 px.
        params.height = (mScreenWidth * 3 / 16);
        mLayViewflow.setLayoutParams(params);
        mViewflow = (ViewFlow) mViewHeader.findViewById(R.id.vf_viewflow);
        // The list is handed to the ViewFlow through setViewGroup, which lets the carousel
        // interact with the list that contains it.
        mViewflow.setViewGroup(mListView);
        mFlowIndicator = (CircleFlowIndicator) mViewHeader.findViewById(R.id.flowIndicator);

        mTvRecommendMore = (TextView) mViewHeader.findViewById(R.id.tv_recommend_more);
        mIvRecommendImage = (ImageView) mViewHeader.findViewById(R.id.iv_recommend_image);
        mTvRecommendTitle = (TextView) mViewHeader.findViewById(R.id.tv_recommend_title);
        mTvRecommendState = (TextView) mViewHeader.findViewById(R.id.tv_recommend_state);

        mIvRecommendImage2 = (ImageView) mViewHeader.findViewById(R.id.iv_recommend_image2);
        mTvRecommendTitle2 = (TextView) mViewHeader.findViewById(R.id.tv_recommend_title2);
        mTvRecommendState2 = (TextView) mViewHeader.findViewById(R.id.tv_recommend_state2);
        mIvUserImage = (ImageView) mViewHeader.findViewById(R.id.iv_user_image);
        mEtComment = (TextView) mViewHeader.findViewById(R.id.et_comment);
        mTvComment = (TextView) mViewHeader.findViewById(R.id.tv_comment);
        mLayCache.setVisibility(View.GONE);
        mTvCache = (TextView) mViewHeader.findViewById(R.id.tv_cache);

        mLayProgress = findViewById(R.id.lay_progress);
        mLayProgress.setLayoutParams(new FrameLayout.LayoutParams(mScreenWidth, mHeight16_9));
        mSeekBar = (SeekBar) findViewById(R.id.sb_seekbar);
        mStartTime = (TextView) findViewById(R.id.tv_starttime);
        mEndTime = (TextView) findViewById(R.id.tv_endtime);

        mLayPlayerTools = findViewById(R.id.lay_playertools);
        View footerView = getLayoutInflater().inflate(R.layout.comment_empty, null);
        mTvEmpty = (TextView) footerView.findViewById(R.id.tv_empty);
        // The footer holds mTvEmpty, which comment loading shows when there are no comments and
        // hides when a first page arrives.
        mListView.addFooterView(footerView);

        mIvMagnify = (ImageView) findViewById(R.id.iv_magnify);
        mIvGyro = (ImageView) findViewById(R.id.iv_gyro);
        mIvEyeglass = (ImageView) findViewById(R.id.iv_eyeglass);

        mLayTopShade = findViewById(R.id.lay_top_shade);
        mTvVideotitle = (TextView) findViewById(R.id.tv_videotitle);
        mLayMode = (LinearLayout) findViewById(R.id.lay_mode);
        mIvMode = (ImageView) findViewById(R.id.iv_mode);
        mTvMode = (TextView) findViewById(R.id.tv_mode);

        mIvUserimg = (ImageView) mViewHeader.findViewById(R.id.iv_userimg);
        mTvNickname = (TextView) mViewHeader.findViewById(R.id.tv_nickname);

        mLayAssociated = findViewById(R.id.lay_associated);
        mIvAssociatedvide = (ImageView) findViewById(R.id.iv_associatedvide);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The associated-video strip scrolls horizontally.
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);

        // The loading layer starts visible and the tools start hidden; onPrepared hides the
        // loading layer, and setPlayerControl shows the tools later.
        mLayProgress.setVisibility(View.VISIBLE);
        mLayPlayerTools.setVisibility(View.GONE);
    }

    /**
     * 设置监听器
     */
    @Override
    protected void setListener() {
        findViewById(R.id.lay_result).setOnClickListener(this);

        mIvPlay.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
        mTvStream.setOnClickListener(this);
        mTvDescriptionMore.setOnClickListener(this);
        mTvLikeNum.setOnClickListener(this);
        mTvShareNum.setOnClickListener(this);
        mLayCache.setOnClickListener(this);
        mTvRecommendMore.setOnClickListener(this);
        mViewHeader.findViewById(R.id.lay_recommend).setOnClickListener(this);
        mViewHeader.findViewById(R.id.lay_recommend2).setOnClickListener(this);
        mEtComment.setOnClickListener(this);
        findViewById(R.id.lay_share).setOnClickListener(this);
        mTvConvertibility.setOnClickListener(this);

        mIvMagnify.setOnClickListener(this);
        mIvGyro.setOnClickListener(this);
        mIvEyeglass.setOnClickListener(this);
        mLayMode.setOnClickListener(this);

        mIvAssociatedvide.setOnClickListener(this);

        // 下拉刷新，上拉加载
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from the first page; pull-up keeps mCurIndex and mLastId so
                // the next page is appended.
                mCurIndex = 0;
                mLastId = "0";
                if (Utils.checkConnection(VideoDetailActivity.this)) {
                    getCommentData();
                } else {
                    // Without a connection the refresh spinner must still be completed, otherwise
                    // the list stays in its refreshing state.
                    if (null != mRefreshListView) {
                        mRefreshListView.onRefreshComplete();
                    }
                    showToast(R.string.net_nonetwork);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (Utils.checkConnection(VideoDetailActivity.this)) {
                    getCommentData();
                } else {
                    if (null != mRefreshListView) {
                        mRefreshListView.onRefreshComplete();
                    }
                    showToast(R.string.net_nonetwork);
                }
            }
        });
    }

    /**
     * 按钮监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_result: // 返回
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
                break;
            case R.id.iv_play: // 视频播放/暂停
                // Toggles on the player's live state; start also sets isPlay so the icon appears
                // with the controls, while pause leaves isPlay as it is.
                if (mMediaPlayerWrapper.getPlayer().isPlaying()) {
                    mIvPlay.setImageResource(R.mipmap.icon_videodetail_play);
                    pause();
                } else {
                    mIvPlay.setImageResource(R.mipmap.icon_videodetail_pause);
                    isPlay = true;
                    start();
                }
                break;
            case R.id.lay_mode: // 模式切换
                // The mode menu opens only when model content exists and the video model is not
                // "4", which refreshVideoDetail also hides the mode button for.
                if (null != mVideoDetailInfo && null != mVideoDetailInfo.getVideoModelContent() && !"4".equals(mVideoDetailInfo.getVideoModel())) {
                    // The menu is built once, so its items and initial selection come from
                    // mCurVideoModel and the model content at first open; later opens only pass
                    // the current model through setCurVideoModel.
                    if (mModeMenu == null) {
                        // The menu height is three rows of control_size_30 plus 4 dp of padding.
                        float height = (getResources().getDimension(R.dimen.control_size_30)) * 3;
                        mModeMenu = new PopupMenuControl(this, Utils.dip2px(this, 81), (int) height + Utils.dip2px(this, 4), "1");
                        mModeMenu.setItemOnClickListener(new PopupMenuControl.OnItemOnClickListener() {
                            @Override
                            public void onItemClick(ActionItem item, int position, String curMode) {
                                mModeMenu.dismiss();
                                mLayMode.setBackgroundResource(R.mipmap.icon_mode_bg_default);
                                mTvMode.setText(item.mTitle);
                                setModeMenu(position, curMode);
                            }
                        });
                        mModeMenu.setWindowCloseListener(new PopupMenuControl.OnWindowCloseListener() {
                            @Override
                            public void onDimiss(PopupMenuControl pc) {
                                mLayMode.setBackgroundResource(R.mipmap.icon_mode_bg_default);
                            }
                        });

                        if (null != mVideoDetailInfo.getVideoModelContent().getV2D() && mVideoDetailInfo.getVideoModelContent().getV2D().size() > 0) {
                            for (int i = 0; i < mVideoDetailInfo.getVideoModelContent().getV2D().size(); i++) {
                                String name = mVideoDetailInfo.getVideoModelContent().getV2D().get(i);
                                if (!TextUtils.isEmpty(name)) {
                                    ActionItem item = ActionItem.builder(this);
                                    // 2D entries are pre-selected only for model "3", and only the
                                    // first entry.
                                    if ("3".equals(mCurVideoModel) && i == 0) {
                                        item.mIsSelected = true;
                                    }
                                    mModeMenu.setItems2D(item.setTitle(name));
                                }
                            }
                        }
                        if (null != mVideoDetailInfo.getVideoModelContent().getV3D() && mVideoDetailInfo.getVideoModelContent().getV3D().size() > 0) {
                            for (int i = 0; i < mVideoDetailInfo.getVideoModelContent().getV3D().size(); i++) {
                                String name = mVideoDetailInfo.getVideoModelContent().getV3D().get(i);
                                if (!TextUtils.isEmpty(name)) {
                                    ActionItem item = ActionItem.builder(this);
                                    // Within the 3D group, entry 0 matches model "1" and entry 1
                                    // matches model "2"; setModeMenu uses the same index split
                                    // when an item is picked.
                                    if ("1".equals(mCurVideoModel) && i == 0) {
                                        item.mIsSelected = true;
                                    } else if ("2".equals(mCurVideoModel) && i == 1) {
                                        item.mIsSelected = true;
                                    }
                                    mModeMenu.setItems3D(item.setTitle(name));
                                }
                            }
                        }
                        if (null != mVideoDetailInfo.getVideoModelContent().getV360() && mVideoDetailInfo.getVideoModelContent().getV360().size() > 0) {
                            for (int i = 0; i < mVideoDetailInfo.getVideoModelContent().getV360().size(); i++) {
                                String name = mVideoDetailInfo.getVideoModelContent().getV360().get(i);
                                if (!TextUtils.isEmpty(name)) {
                                    ActionItem item = ActionItem.builder(this);
                                    if ("0".equals(mCurVideoModel) && i == 0) {
                                        item.mIsSelected = true;
                                    }
                                    mModeMenu.setItems360(item.setTitle(name));
                                }
                            }
                        }
                    }
                    mModeMenu.setCurVideoModel(mCurVideoModel);
                    mLayMode.setBackgroundResource(R.mipmap.icon_mode_bg_press);
                    mModeMenu.show(v);
                }
                break;
            case R.id.iv_gyro: // 用户交互模式切换
                // The interactive mode flips between 1 and 2, and each value is applied to the VR
                // library at once.
                if (mInteractive_mode == 1) {
                    mInteractive_mode = 2;
                    mIvGyro.setImageResource(R.mipmap.icon_player_gyro_defult);
                } else {
                    mInteractive_mode = 1;
                    mIvGyro.setImageResource(R.mipmap.icon_player_gyro_press);
                }
                if (mVRLibrary != null) {
                    mVRLibrary.switchInteractiveMode(this, mInteractive_mode);
                }
                break;
            case R.id.iv_eyeglass: // 屏幕显示模式切换
                // Only the field and the icon change here; the value reaches the VR library when
                // initMediaPlayer, refreshVideoDetail or setModeMenu next calls switchDisplayMode.
                if (mDisplay_mode == 101) {
                    mDisplay_mode = 102;
                    mIvEyeglass.setImageResource(R.mipmap.icon_player_eyeglass_press);
                } else {
                    mDisplay_mode = 101;
                    mIvEyeglass.setImageResource(R.mipmap.icon_player_eyeglass_defult);
                }
                break;
            case R.id.tv_description_more: // 视频介绍展开/收起
                if (mIsExpanded) {
                    mIsExpanded = false;
                } else {
                    mIsExpanded = true;
                }
                setContractionExpansion();
                break;
            case R.id.tv_likenum: // 点赞
                requestVideoLike();
                break;
            case R.id.et_comment: // 评论
                showSendCommentDialog("", "");
                break;
            case R.id.tv_pay: // 跳转支付
                // Logged-out users go to login with request 101; onActivityResult then refreshes
                // the avatar and requests the video file again.
                if (VrLogininfo.getInstance().isLogin(this)) {
                    transferPay();
                } else {
                    transferLogin(101);
                }
                break;
            case R.id.tv_convertibility: // 兑换码兑换
                // Request 103 brings a freshly logged-in user straight to the redeem screen
                // through onActivityResult.
                if (VrLogininfo.getInstance().isLogin(this)) {
                    transferRedeemCode();
                } else {
                    transferLogin(103);
                }
                break;
            case R.id.iv_magnify: // 播放器全屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.tv_sharenum: // 分享
            case R.id.lay_share:
                // Sharing always starts from portrait, and nothing is shown until the detail has
                // loaded.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if (mVideoDetailInfo != null) {
                    ShareUtils.getInstance(this).showShareDialog(this, mVideoDetailInfo.getTitle(), mVideoDetailInfo.getShareurl(), mVideoDetailInfo.getImgUrl(), new ShareUtils.OnShareListener() {
                        @Override
                        public void onSuccess() {
                            // Each callback clears the listener on the shared ShareUtils instance
                            // so it does not keep a reference to this activity.
                            ShareUtils.getInstance(VideoDetailActivity.this).setOnShareListener(null);
                            showToast("\u5206\u4eab\u6210\u529f");
                            // The share counter goes up only after a successful share and only
                            // once the server confirms it in requestVideoShare.
                            requestVideoShare();
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            ShareUtils.getInstance(VideoDetailActivity.this).setOnShareListener(null);
                            showToast("\u5206\u4eab\u5931\u8d25");
                        }

                        @Override
                        public void onCancel() {
                            ShareUtils.getInstance(VideoDetailActivity.this).setOnShareListener(null);
                            showToast("\u5206\u4eab\u53d6\u6d88");
                        }
                    });
                }
                break;
            case R.id.lay_cache: // 视频缓存
                showWatchDialog();
                break;
            case R.id.lay_recommend: // 点击第一个相关推荐
                // Each slot opens only if the list is long enough for it: index 0 needs one item
                // and index 1 needs two.
                if (null != mLstRecommendInfo && mLstRecommendInfo.size() > 0) {
                    transferActivy(mLstRecommendInfo.get(0));
                }
                break;
            case R.id.lay_recommend2: // 点击第二个相关推荐
                if (null != mLstRecommendInfo && mLstRecommendInfo.size() > 1) {
                    transferActivy(mLstRecommendInfo.get(1));
                }
                break;
            case R.id.tv_recommend_more: // 更多推荐
                if (!TextUtils.isEmpty(mVid)) {
                    Intent intent = new Intent();
                    intent.setClass(this, RecommendListActivity.class);
                    intent.putExtra("vid", mVid);
                    startActivity(intent);
                }
                break;
            case R.id.tv_stream: // 切换清晰度
                // The stream menu needs at least one stream type; it is built once, with one row
                // of control_size_26 per type plus 4 dp, and the first type is pre-selected.
                if (mVideoDetailInfo != null && mVideoDetailInfo.getVideotype() != null && mVideoDetailInfo.getVideotype().size() > 0) {
                    if (mStreamMenu == null) {
                        float height = (getResources().getDimension(R.dimen.control_size_26)) * mVideoDetailInfo.getVideotype().size();
                        mStreamMenu = new PopupMenuControl(this, Utils.dip2px(this, 70), (int) height + Utils.dip2px(this, 4), "");
                        mStreamMenu.setItemOnClickListener(new PopupMenuControl.OnItemOnClickListener() {
                            @Override
                            public void onItemClick(ActionItem item, int position, String curMode) {
                                mStreamMenu.dismiss();
                                mTvStream.setBackgroundResource(android.R.color.transparent);
                                mTvStream.setText(item.mTitle);
                                // Re-picking the current type only updates the label; a new type
                                // saves the position, rebuilds the player and requests the file
                                // for the new type so playback resumes at that position.
                                if (!mvType.equals(item.mID)) {
                                    showToast("\u5df2\u5207\u6362\u4e3a" + item.mTitle);
                                    mvType = item.mID;
                                    isPlay = false;
                                    mCurrentPosition = mMediaPlayerWrapper.getPlayer().getCurrentPosition();
                                    releasePlayer();
                                    initMediaPlayer();
                                    resumePlayer();
                                    getVideoFile();
                                }
                            }
                        });
                        mStreamMenu.setWindowCloseListener(new PopupMenuControl.OnWindowCloseListener() {
                            @Override
                            public void onDimiss(PopupMenuControl pc) {
                                mTvStream.setBackgroundResource(android.R.color.transparent);
                            }
                        });
                        for (int i = 0; i < mVideoDetailInfo.getVideotype().size(); i++) {
                            VideoType videotype = mVideoDetailInfo.getVideotype().get(i);
                            if (videotype != null) {
                                ActionItem item = ActionItem.builder(this);
                                if (i == 0) {
                                    item.mIsSelected = true;
                                }
                                mStreamMenu.addAction(item.setId(videotype.getId()).setTitle(videotype.getName()));
                            }
                        }
                    }
                    mTvStream.setBackgroundResource(R.mipmap.player_stream_bg_press);
                    mStreamMenu.show(v);
                }
                break;
            case R.id.iv_associatedvide: // 关联视频隐藏/展开
                // The arrow stays visible and toggles the strip only when there are associated
                // videos; the icon always shows the action the next tap will perform.
                mIvAssociatedvide.setVisibility(View.VISIBLE);
                if (null != mLstAssociatedVideoInfo && mLstAssociatedVideoInfo.size() > 0) {
                    if (mRecyclerView.getVisibility() == View.GONE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mIvAssociatedvide.setImageResource(R.mipmap.icon_associatedvideo_shrink);
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        mIvAssociatedvide.setImageResource(R.mipmap.icon_associatedvideo_develop);
                    }
                }
                break;
        }
    }

    /**
     * 参数初始化
     */
    @Override
    protected void initData() {
        // The screen starts in landscape, so onConfigurationChanged lays it out full screen on
        // entry.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mTvPay.setText(R.string.videodetail_pay_text);
        mVid = getIntent().getStringExtra("vid");
        mLid = getIntent().getStringExtra("lid");
        // mAt defaults to 1 when the extra is missing; the value 12 hides sharing here and the
        // cache button in refreshVideoDetail.
        mAt = getIntent().getIntExtra("at", 1);
        mUrl = getIntent().getStringExtra("url");
        Logger.d(TAG, "=============mAt============>" + mAt);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so the handler's own setProgress calls do not feed back
                // into seekTo.
                if (fromUser) {
                    mMediaPlayerWrapper.getPlayer().seekTo(progress);
                    mStartTime.setText(Utils.millisToString(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsDragging = true;
                // While dragging, the periodic progress report stops; releasing the thumb sends
                // one report at once, and that report reschedules itself.
                mHandler.removeMessages(1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsDragging = false;
                mHandler.sendEmptyMessage(1);
            }
        });

        if (mAt == 12) {
            findViewById(R.id.lay_share).setVisibility(View.GONE);
            mTvShareNum.setVisibility(View.GONE);
        }

        // 准备播放源
        initMediaPlayer();

        // One id is generated per activity instance and sent with every play report, including
        // reports for videos played later here.
        mUuid = UUID.randomUUID().toString();
        mAdapter = new CommentAdapter(this, "0");
        mListView.setAdapter(mAdapter);

        mAssociatedAdapter = new AssociatedAdapter(this);
        mRecyclerView.setAdapter(mAssociatedAdapter);

        getServerData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: // 开通会员
                // After the membership screen, the file is requested again only if the user is now
                // a member, so the shade can give way to playback.
                if (VrLogininfo.getInstance().getVip() == 1) {
                    getVideoFile();
                }
                break;
            case 101: // 登陆
                if (VrLogininfo.getInstance().isLogin(this)) {
                    setUserImage();
                    getVideoFile();
                }
                break;
            case 102:
                if (VrLogininfo.getInstance().isLogin(this)) {
                    setUserImage();
                    transferPay();
                }
                break;
            case 103:
                if (VrLogininfo.getInstance().isLogin(this)) {
                    setUserImage();
                    transferRedeemCode();
                }
                break;
            case 104: // 兑换码兑换
                // Only resultCode 1 from the redeem screen reloads the video file.
                if (resultCode == 1) {
                    getVideoFile();
                }
                break;
            case 105:
                if (VrLogininfo.getInstance().isLogin(this)) {
                    setUserImage();
                    // Reopens the comment box with the reply target saved before the login screen
                    // was opened.
                    showSendCommentDialog(mCommentId, mReplyName);
                }
                break;
        }
    }

    /**
     * 显示广告轮播
     */
    private void showViewFlow(List<Carousel> mCarLst) {
        // An empty or missing list hides the carousel area.
        if (null != mCarLst && mCarLst.size() > 0 && mViewflow != null) {
            mLayViewflow.setVisibility(View.VISIBLE);
            AdAdapter mAdAdapter = new AdAdapter(this);
            mAdAdapter.setLstData(mCarLst);
            mViewflow.setAdapter(mAdAdapter);
            mViewflow.setmSideBuffer(mCarLst.size());
            mViewflow.setFlowIndicator(mFlowIndicator);
            // Auto-scrolling runs only with two or more ads; the start position is a multiple of
            // the ad count, for example 3 ads give 3000.
            if (mCarLst.size() > 1) {
                mViewflow.setTimeSpan(10000);
                mViewflow.setSelection(mCarLst.size() * 1000);
                mViewflow.startAutoFlowTimer();
            } else {
                mViewflow.stopAutoFlowTimer();
            }
        } else {
            mLayViewflow.setVisibility(View.GONE);
        }
    }

    /**
     * 显示下载选择框
     */
    private void showWatchDialog() {
        if (null != mVideoDetailInfo && mVideoDetailInfo.getVideotype() != null && mVideoDetailInfo.getVideotype().size() > 0) {
            // One dialog row per stream type; the tapped index picks the type whose id forms the
            // download address.
            mCustomDialog = new CustomDialog(this, "\u4e0b\u8f7d", 1, mVideoDetailInfo.getVideotype(), new CustomDialog.OnActionSheetItemClick() {
                @Override
                public void onClick(int index, String actionName) {
                    releaseDialog();
                    cacheData(mVideoDetailInfo.getVideotype().get(index).getId(), actionName);
                }
            });
            mCustomDialog.show();
        }
    }

    /**
     * 关闭提示框
     */
    private CustomDialog mCustomDialog;

    private void releaseDialog() {
        // Dismisses only a showing dialog and always drops the reference, so calling it twice does
        // nothing more.
        if (null != mCustomDialog) {
            if (mCustomDialog.isShowing()) {
                mCustomDialog.dismiss();
            }
            mCustomDialog = null;
        }
    }


    /**
     * 暂停播放
     */
    private void pause() {
        // Pausing also stops the periodic progress report; start rearms it after 5000 ms.
        if (mMediaPlayerWrapper != null) {
            mMediaPlayerWrapper.getPlayer().pause();
            mHandler.removeMessages(1);
        }
    }

    private void start() {
        if (mMediaPlayerWrapper != null) {
            mMediaPlayerWrapper.getPlayer().start();
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    private void setSource(String url) {
        try {
            if (null != mMediaPlayerWrapper) {
                Logger.i(TAG, "\u64ad\u653e\u5730\u5740=" + url);
                // A "url" intent extra, when present, wins over the address from the server for
                // the first open only.
                String s = !TextUtils.isEmpty(mUrl) ? mUrl : url;
                mUrl = null;
                mMediaPlayerWrapper.openRemoteFile(s);
                mMediaPlayerWrapper.prepare();
            }
        } catch (Exception ex) {
            // Open or prepare failures are only logged; the loading layer stays until the player
            // reports prepared.
            ex.printStackTrace();
        }
    }

    private void releasePlayer() {
        // Pausing before destroying gives the VR library and the player their onPause before
        // onDestroy.
        pausePlayer();
        destroyPlayer();
    }

    private void resumePlayer() {
        if (mVRLibrary != null) {
            mVRLibrary.onResume(this);
        }
        if (mMediaPlayerWrapper != null) {
            mMediaPlayerWrapper.onResume();
        }
    }

    private void pausePlayer() {
        if (mVRLibrary != null) {
            mVRLibrary.onPause(this);
        }
        if (mMediaPlayerWrapper != null) {
            mMediaPlayerWrapper.onPause();
        }
    }

    private void destroyPlayer() {
        if (null != mVRLibrary) {
            // Both fields are set to null after release, so every null-checked caller skips them
            // until initMediaPlayer builds new ones.
            mVRLibrary.onDestroy();
            mVRLibrary = null;
        }
        if (mMediaPlayerWrapper != null) {
            mMediaPlayerWrapper.stop();
            mMediaPlayerWrapper.onDestroy();
            mMediaPlayerWrapper = null;
        }
    }

    /**
     * 初始化播放器参数
     */
    private ExecutorService mSingleThreadExecutor;
    private MediaPlayerWrapper mMediaPlayerWrapper;
    private GLSurfaceView mGlView;
    private MDVRLibrary mVRLibrary;

    private void initMediaPlayer() {
        // Each build replaces the old GLSurfaceView with a new one that has the fixed id
        // glsurfaceview, and build receives that id to find the view.
        mLayPlayer.removeAllViews();
        mGlView = new GLSurfaceView(this);
        mGlView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mGlView.setId(R.id.glsurfaceview);
        mLayPlayer.addView(mGlView);

        mMediaPlayerWrapper = new MediaPlayerWrapper();
        mVRLibrary = MDVRLibrary.with(this).displayMode(101).interactiveMode(1).asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
            @Override
            public void onSurfaceReady(Surface surface) {
                // The player gets its output surface only once the VR library has created it.
                mMediaPlayerWrapper.getPlayer().setSurface(surface);
            }
        }).ifNotSupport(new MDVRLibrary.INotSupportCallback() {
            @Override
            public void onNotSupport(int mode) {
                // Mode 1 gets its own text; any other unsupported mode is shown with its number.
                String tip = mode == 1 ? "onNotSupport:MOTION" : "onNotSupport:" + String.valueOf(mode);
                showToast(tip);
            }
        }).pinchConfig(new MDPinchConfig().setMin(1.0f).setMax(8.0f).setDefaultValue(0.1f)).pinchEnabled(true).directorFactory(new MD360DirectorFactory() {
            @Override
            public MD360Director createDirector(int index) {
                return MD360Director.builder().setPitch(90).build();
            }
        }).projectionFactory(new CustomProjectionFactory()).barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f)).build(mGlView.getId());

        mMediaPlayerWrapper.init();
        mMediaPlayerWrapper.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The bar is set to the saved position before the duration becomes its maximum;
                // the start label shows 0 until the progress loop updates it.
                mSeekBar.setProgress((int) mCurrentPosition);
                mSeekBar.setMax((int) mp.getDuration());
                mStartTime.setText(Utils.millisToString(0));
                mEndTime.setText(Utils.millisToString(mp.getDuration()));

                mIvContent.setVisibility(View.GONE);
                mLayProgress.setVisibility(View.GONE);
                mIvPlay.setImageResource(R.mipmap.icon_videodetail_pause);
                isPlay = true;

                setPlayerControl(true);
                mMediaPlayerWrapper.getPlayer().seekTo(mCurrentPosition);
                // Only a fresh start at position 0 sends the start report and arms the 5000 ms
                // progress report; a resumed stream switch does neither.
                if (mCurrentPosition == 0) {
                    videoPlayUpToServer("0", "0");
                    mHandler.sendEmptyMessageDelayed(1, 5000);
                }
                // The play counter goes up on every prepare, including re-prepares after a stream
                // switch.
                requestVideoPlay();
                if (null != mVRLibrary) {
                    mVRLibrary.notifyPlayerChanged();
                }
            }
        });

        mMediaPlayerWrapper.getPlayer().setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                String error = String.format("Play Error what=%d extra=%d", what, extra);
                Logger.i(TAG, error);
                try {
                    if (null != mMediaPlayerWrapper.getPlayer()) {
                        // Errors stop the periodic progress report before the toast is chosen from
                        // the extra code; unknown codes get a generic toast.
                        mHandler.removeMessages(1);
                        switch (extra) {
                            case -110: // 请求超时
                                showToast("\u89c6\u9891\u8bf7\u6c42\u8d85\u65f6");
                                break;
                            case -1004: // 视频源或网络错误
                                showToast("\u89c6\u9891\u6e90\u6216\u7f51\u7edc\u9519\u8bef");
                                break;
                            case -1007: // 视频编码或文件错误
                                showToast("\u89c6\u9891\u7f16\u7801\u6216\u6587\u4ef6\u9519\u8bef");
                                break;
                            case -1010: // 视频格式不支持
                                showToast("\u89c6\u9891\u683c\u5f0f\u4e0d\u652f\u6301");
                                break;
                            default:
                                showToast("\u89c6\u9891\u64ad\u653e\u672a\u77e5\u9519\u8bef");
                                break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Returning true marks the error as handled by this listener.
                return true;
            }
        });

        mMediaPlayerWrapper.getPlayer().setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                if (null != mVRLibrary) {
                    // The VR texture follows each new video size reported by the player.
                    mVRLibrary.onTextureResize(width, height);
                }
            }
        });

        mMediaPlayerWrapper.getPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                Logger.i(TAG, "onCompletion ***********");
                mStartTime.setText(Utils.millisToString(iMediaPlayer.getDuration()));
                mIvPlay.setImageResource(R.mipmap.icon_videodetail_play);
                mIvPlay.setVisibility(View.VISIBLE);

                // The completion report sends the duration in whole seconds; for example, 95400 ms
                // gives "95".
                videoPlayUpToServer("2", iMediaPlayer.getDuration() / 1000 + "");
                // Auto-play needs at least one related or associated video; otherwise playback
                // stops at the end with the play icon shown.
                if ((null != mLstRecommendInfo && mLstRecommendInfo.size() > 0) || (null != mLstAssociatedVideoInfo && mLstAssociatedVideoInfo.size() > 0)) {
                    isPlay = false;
                    mHandler.removeMessages(1);
                    // The next video is taken from mLstRecommendInfo at index 0, or from the
                    // associated list when there is no recommendation.
                    mVid = (null != mLstRecommendInfo && mLstRecommendInfo.size() > 0) ? mLstRecommendInfo.get(0).getVideoId() : mLstAssociatedVideoInfo.get(0).getVideoId();
                    mCurrentPosition = 0;
                    // Same rebuild as picking an associated video: tear down, build the view and
                    // player, resume, then reload detail and comments for the new mVid.
                    releasePlayer();
                    initMediaPlayer();
                    resumePlayer();
                    getServerData();
                    if (null != mAdapter) {
                        mAdapter.clearAdapter();
                        mTvComment.setText("\u8bc4\u8bba");
                    }
                }
            }
        });

        mMediaPlayerWrapper.getPlayer().setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

            }
        });

        if (mVRLibrary != null) {
            // The current display and projection fields are applied to each new library, with
            // interactive mode 4 regardless of mInteractive_mode.
            mVRLibrary.switchDisplayMode(this, mDisplay_mode);
            mVRLibrary.switchInteractiveMode(this, 4);
            mVRLibrary.switchProjectionMode(this, mProjection_mode);
        }
        if (mAt == 12) {

        }

        mVRLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the video shows the controls only when neither the member shade nor the
                // loading layer covers it, and the controls are hidden.
                if (mLayShade.getVisibility() == View.GONE && mLayProgress.getVisibility() == View.GONE) {
                    if (!isShow) {
                        setPlayerControl(true);
                    }
                }
            }
        });
    }


    /**
     * Message ids for mHandler: 0 hides the controls, 1 reports progress every 5000 ms, and 2
     * redraws the seek bar.
     */
    private final int SHOW_PROGRESS = 2;
    private final int SHOW_CONTROLLER = 0;
    private boolean mIsDragging = false;

    // 0: 隐藏播放器工具条, 1: 定时上传播放进度, 2: 刷新进度条
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long pos;
            switch (msg.what) {
                case SHOW_CONTROLLER:
                    setPlayerControl(false);
                    break;
                case 1:
                    if (null != mMediaPlayerWrapper) {
                        videoPlayUpToServer("1", (mMediaPlayerWrapper.getPlayer().getCurrentPosition() / 1000) + "");
                        // The report loop keeps going while a player exists; for example, a
                        // position of 12345 ms is reported as "12" and the next report follows
                        // 5000 ms later.
                        sendMessageDelayed(obtainMessage(1), 5000);
                    }
                    break;
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if (!mIsDragging && isShow) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // The next redraw is timed to the next whole second; at 12345 ms it comes
                        // 1000 - 345 = 655 ms later.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    /**
     * 视频缓存
     */
    private TextView mTvCache;

    private void cacheData(String type, String name) {
        try {
            // Caching needs both a video id and a titled detail; the file is saved as mVid +
            // ".mp4" under the app's movies folder, the same name refreshVideoDetail looks up.
            if (!TextUtils.isEmpty(mVid) && (null != mVideoDetailInfo && !TextUtils.isEmpty(mVideoDetailInfo.getTitle()))) {
                String SDPath = getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/v1vr";
                final DownloadTask downloadTask = new DownloadTask(Constant.getVideoFileUrl(VrLogininfo.getInstance().getUid(), mVid, type), SDPath, mVid + ".mp4", mVideoDetailInfo.getTitle(), name, mVideoDetailInfo.getImgUrl());
                downloadTask.setDownloadState(DownloadState.INITIALIZE);
                Toast.makeText(VideoDetailActivity.this, "\u5df2\u6dfb\u52a0\u5230\u7f13\u5b58\u961f\u5217\u4e2d", Toast.LENGTH_SHORT).show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The download manager is started on a new thread, off the UI thread.
                        DownloadTaskManager.getInstance(VideoDetailActivity.this).startDownload(downloadTask);
                    }
                }).start();

                mIvCache2.setVisibility(View.VISIBLE);
                mIvCache.setVisibility(View.GONE);
                mTvCache.setText("\u7f13\u5b58\u4e2d");
                Utils.startImageAnim(mIvCache2, R.drawable.videodetail_cache_loading);
                // The button is disabled once queued, which refreshVideoDetail also does for any
                // existing task with this file name.
                mLayCache.setEnabled(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 刷新视频详情数据
     */
    private void refreshVideoDetail(VideoDetailEntity.VideoDetailData data) {
        // The detail is stored before it is checked, so a missing detail also clears
        // mVideoDetailInfo for the click handlers that test it.
        mVideoDetailInfo = data.getVideoDetail();
        if (null != mVideoDetailInfo) {
            mCid = mVideoDetailInfo.getSubcategoryid();

            if (!TextUtils.isEmpty(mVideoDetailInfo.getImgUrl())) {
                ImageLoader.getInstance().displayImage(mVideoDetailInfo.getImgUrl(), mIvContent, Constant.IMAGE_OPTIONS_PLAYER);
            } else {
                mIvContent.setImageResource(R.mipmap.icon_player_load_bg);
            }
            if (!TextUtils.isEmpty(mVideoDetailInfo.getTitle())) {
                mTvTitle.setText(mVideoDetailInfo.getTitle());
                mTvVideotitle.setText(mVideoDetailInfo.getTitle());
            } else {
                mTvTitle.setText("");
                mTvVideotitle.setText("");
            }
            if (!TextUtils.isEmpty(mVideoDetailInfo.getDetail())) {
                mTvDescription.setText(mVideoDetailInfo.getDetail());
            } else {
                mTvDescription.setText("");
                mTvDescriptionMore.setVisibility(View.GONE);
            }
            setContractionExpansion();
            // 作者信息
            if (null != mVideoDetailInfo.getUserinfo()) {
                if (!TextUtils.isEmpty(mVideoDetailInfo.getUserinfo().getHandImg())) {
                    Utils.setUserImg(mVideoDetailInfo.getUserinfo().getHandImg(), mIvUserimg);
                    mIvUserimg.setVisibility(View.VISIBLE);
                } else {
                    mIvUserimg.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mVideoDetailInfo.getUserinfo().getNickname())) {
                    mTvNickname.setText(mVideoDetailInfo.getUserinfo().getNickname());
                    mTvNickname.setVisibility(View.VISIBLE);
                } else {
                    mTvNickname.setVisibility(View.GONE);
                }
            } else {
                mIvUserimg.setImageResource(R.mipmap.icon_user_image_default);
                mIvUserimg.setVisibility(View.GONE);
                mTvNickname.setVisibility(View.GONE);
            }
            mTvPlayNum.setText(mVideoDetailInfo.getPlayNum() + "\u64ad\u653e");
            mTvLikeNum.setText(mVideoDetailInfo.getPraise() + "\u8d5e");
            mTvShareNum.setText(mVideoDetailInfo.getForward() + "\u5206\u4eab");

            // The cache button is hidden when downloads are not allowed or when mAt is 12;
            // otherwise its state comes from any existing task for this video's file name.
            if (data.getVideoDetail().getIsdownload() == 0) {
                mLayCache.setVisibility(View.GONE);
            } else if (mAt == 12) {
                mLayCache.setVisibility(View.GONE);
            } else {
                mLayCache.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mVid)) {
                    DownloadTaskManager.getInstance(this).getDownloadingTask();
                    DownloadTask downloadTask = DownloadTaskManager.getInstance(this).queryDownloadTaskState(mVid + ".mp4");
                    if (null != downloadTask) {
                        if (DownloadState.FINISHED.equals(downloadTask.getDownloadState())) {
                            mIvCache.setVisibility(View.VISIBLE);
                            mIvCache2.setVisibility(View.GONE);
                            mTvCache.setText("\u5df2\u7f13\u5b58");
                        } else {
                            mIvCache2.setVisibility(View.VISIBLE);
                            mIvCache.setVisibility(View.GONE);
                            Utils.startImageAnim(mIvCache2, R.drawable.videodetail_cache_loading);
                            mTvCache.setText("\u7f13\u5b58\u4e2d");
                        }
                        mLayCache.setEnabled(false);
                    } else {
                        mLayCache.setEnabled(true);
                        mIvCache.setVisibility(View.VISIBLE);
                        mIvCache2.setVisibility(View.GONE);
                        mTvCache.setText(R.string.videodetail_cache_text);
                    }
                }
            }
            // The stream label shows only with two or more types, but mvType always takes the
            // first type's id, which getVideoFile sends.
            if (mVideoDetailInfo.getVideotype() != null && mVideoDetailInfo.getVideotype().size() > 0) {
                if (mVideoDetailInfo.getVideotype().size() > 1) {
                    mTvStream.setText(mVideoDetailInfo.getVideotype().get(0).getName());
                    mTvStream.setVisibility(View.VISIBLE);
                } else {
                    mTvStream.setVisibility(View.INVISIBLE);
                }
                mvType = mVideoDetailInfo.getVideotype().get(0).getId();
            } else {
                mTvStream.setText("");
                mTvStream.setVisibility(View.INVISIBLE);
                mvType = "";
            }

            // 视频投影模式
            VideoModelEntity entity = Utils.loadVideoModelCached(this);
            if (null != mVideoDetailInfo.getVideoModelContent()) {
                // When the server marks its mode names with "1", a locally cached copy wins and
                // replaces the server content; otherwise the server content is written to the
                // cache.
                if ("1".equals(mVideoDetailInfo.getVideoModelContent().getVideoModelMark())) { // 存在未更新数据
                    if (null == entity) { // 不存在本地数据，则表中数据为最新
                        Utils.saveVideoModelCacheFile(this, mVideoDetailInfo.getVideoModelContent());
                    } else { // 存在本地缓冲数据，则本地数据有效
                        mVideoDetailInfo.setVideoModelContent(entity);
                    }
                } else { // 不存在未更新数据
                    Utils.saveVideoModelCacheFile(this, mVideoDetailInfo.getVideoModelContent());
                }
            }

            // The model string sets mCurVideoModel, the mode icon and label, and the projection
            // mode: "0" uses 201, "1" uses 207, "2" uses 213 with display mode 102, and anything
            // else besides "4" is treated as "3" with 207.
            if ("0".equals(mVideoDetailInfo.getVideoModel())) { // 360全景
                mCurVideoModel = "0";
                mIvMode.setImageResource(R.mipmap.icon_mode_360);
                if (null != mVideoDetailInfo.getVideoModelContent() && null != mVideoDetailInfo.getVideoModelContent().getV360() && mVideoDetailInfo.getVideoModelContent().getV360().size() > 0) {
                    mTvMode.setText(mVideoDetailInfo.getVideoModelContent().getV360().get(0));
                }
                mProjection_mode = 201;
                mLayAssociated.setVisibility(View.GONE);
            } else if ("1".equals(mVideoDetailInfo.getVideoModel())) { // 3D左右
                mCurVideoModel = "1";
                mIvMode.setImageResource(R.mipmap.icon_mode_3d);
                if (null != mVideoDetailInfo.getVideoModelContent() && null != mVideoDetailInfo
                        .getVideoModelContent().getV3D() && mVideoDetailInfo.getVideoModelContent().getV3D().size() > 0) {
                    mTvMode.setText(mVideoDetailInfo.getVideoModelContent().getV3D().get(0));
                }
                mProjection_mode = 207;
                mLayAssociated.setVisibility(View.VISIBLE);
            } else if ("2".equals(mVideoDetailInfo.getVideoModel())) { // CV鱼眼
                mCurVideoModel = "2";
                mIvMode.setImageResource(R.mipmap.icon_mode_3d);
                if (null != mVideoDetailInfo.getVideoModelContent() && null != mVideoDetailInfo
                        .getVideoModelContent().getV3D() && mVideoDetailInfo.getVideoModelContent().getV3D().size() > 1) {
                    mTvMode.setText(mVideoDetailInfo.getVideoModelContent().getV3D().get(1));
                }
                mProjection_mode = 213;
                mDisplay_mode = 102;
                mLayAssociated.setVisibility(View.VISIBLE);
            } else if ("4".equals(mVideoDetailInfo.getVideoModel())) { // 视频预览
                mCurVideoModel = "4";
                mLayMode.setVisibility(View.GONE);
                mLayAssociated.setVisibility(View.GONE);
            } else { // 2D平面
                mCurVideoModel = "3";
                mIvMode.setImageResource(R.mipmap.icon_mode_2d);
                if (null != mVideoDetailInfo.getVideoModelContent() && null != mVideoDetailInfo
                        .getVideoModelContent().getV2D() && mVideoDetailInfo.getVideoModelContent().getV2D().size() > 1) {
                    mTvMode.setText(mVideoDetailInfo.getVideoModelContent().getV2D().get(0));
                }
                mProjection_mode = 207;
                mLayAssociated.setVisibility(View.GONE);
            }
            // Models "1" and "2" hide sharing.
            if ("1".equals(mVideoDetailInfo.getVideoModel()) || "2".equals(mVideoDetailInfo.getVideoModel())) {// 3D视频不显示分享
                mTvShareNum.setVisibility(View.GONE);
                findViewById(R.id.lay_share).setVisibility(View.GONE);
            }
            // New modes take effect on the existing library at once; a later initMediaPlayer
            // reapplies them from the same fields.
            if (null != mVRLibrary) {
                mVRLibrary.switchDisplayMode(this, mDisplay_mode);
                mVRLibrary.switchProjectionMode(this, mProjection_mode);
            }
        } else {
            mIvContent.setImageResource(R.mipmap.icon_common_default);
            mTvTitle.setText("");
            mTvDescription.setText("");
            mTvDescriptionMore.setVisibility(View.GONE);
            mTvPlayNum.setText("0\u64ad\u653e");
            mTvLikeNum.setText("0\u8d5e");
            mTvShareNum.setText("0\u5206\u4eab");
            mTvStream.setText("");
            mLayCache.setVisibility(View.GONE);
            mTvShareNum.setVisibility(View.GONE);
            findViewById(R.id.lay_share).setVisibility(View.GONE);
            mvType = "";
            mCid = "";
        }
        // The file request runs even when the detail is missing, using the current mVid and an
        // empty stream type.
        getVideoFile(); // 播放视频源
        // 关联视频
        mLstAssociatedVideoInfo = data.getManualAssociatedVideo();
        if (null != mLstAssociatedVideoInfo && mLstAssociatedVideoInfo.size() > 0) {
            // The associated strip is filled only for models "1" and "2", and it opens by itself
            // only the first time, since the stored guide flag is then set false.
            if ("1".equals(mVideoDetailInfo.getVideoModel()) || "2".equals(mVideoDetailInfo.getVideoModel())) {
                if (null != mAssociatedAdapter) {
                    mAssociatedAdapter.setLstData(mLstAssociatedVideoInfo);
                }
                boolean isGuide = PreferencesUtils.getInstance(this).getBoolean(ACTION_KEY, true);
                mIvAssociatedvide.setVisibility(View.VISIBLE);
                if (isGuide) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mIvAssociatedvide.setImageResource(R.mipmap.icon_associatedvideo_shrink);
                    PreferencesUtils.getInstance(this).putBoolean(ACTION_KEY, false);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    mIvAssociatedvide.setImageResource(R.mipmap.icon_associatedvideo_develop);
                }
            }
        } else {
            mIvAssociatedvide.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }

        // 相关推荐
        mLstRecommendInfo = data.getRelatedVideoDetails();
        if (null != mLstRecommendInfo && mLstRecommendInfo.size() > 0) {
            VideoRecommendInfo info = mLstRecommendInfo.get(0);
            if (!TextUtils.isEmpty(info.getImgUrl())) {
                ImageLoader.getInstance().displayImage(info.getImgUrl(), mIvRecommendImage, Constant.IMAGE_OPTIONS_FOR_16_9);
            } else {
                mIvRecommendImage.setImageResource(R.mipmap.icon_common_default);
            }
            if (!TextUtils.isEmpty(info.getTitle())) {
                mTvRecommendTitle.setText(info.getTitle());
            } else {
                mTvRecommendTitle.setText("");
            }
            if (info.getIsvip() == 0) {
                mTvRecommendState.setVisibility(View.GONE);
            } else {
                mTvRecommendState.setVisibility(View.VISIBLE);
            }
            // With a single related video the "more" link is hidden, and the second slot keeps
            // whatever it showed before.
            if (mLstRecommendInfo.size() > 1) {
                VideoRecommendInfo info1 = mLstRecommendInfo.get(1);
                if (!TextUtils.isEmpty(info1.getImgUrl())) {
                    ImageLoader.getInstance().displayImage(info1.getImgUrl(), mIvRecommendImage2, Constant.IMAGE_OPTIONS_FOR_16_9);
                } else {
                    mIvRecommendImage2.setImageResource(R.mipmap.icon_common_default);
                }
                if (!TextUtils.isEmpty(info1.getTitle())) {
                    mTvRecommendTitle2.setText(info1.getTitle());
                } else {
                    mTvRecommendTitle2.setText("");
                }
                if (info1.getIsvip() == 0) {
                    mTvRecommendState2.setVisibility(View.GONE);
                } else {
                    mTvRecommendState2.setVisibility(View.VISIBLE);
                }
            } else {
                mTvRecommendMore.setVisibility(View.GONE);
            }
        }

        setUserImage();
    }

    /**
     * 切换显示模式、投影模式
     */
    private String mCurVideoModel = "3";

    /**
     * Applies a mode picked from the menu: for "0" and "3", index 0 gives display mode 101 and any
     * other gives 102; in the 3D group, index 0 becomes model "1" (101, 207) and index 1 becomes
     * model "2" (102, 213).
     */
    private void setModeMenu(int index, String curMode) {
        if ("0".equals(curMode)) { // 360全景
            mIvMode.setImageResource(R.mipmap.icon_mode_360);
            mCurVideoModel = "0";
            if (index == 0) {
                mDisplay_mode = 101;
            } else {
                mDisplay_mode = 102;
            }
            mIvGyro.setVisibility(View.VISIBLE);
            mProjection_mode = 201;
        } else if ("3".equals(curMode)) { // 2D平面
            mIvMode.setImageResource(R.mipmap.icon_mode_2d);
            mCurVideoModel = "3";
            if (index == 0) {
                mDisplay_mode = 101;
            } else {
                mDisplay_mode = 102;
            }
            mIvGyro.setVisibility(View.GONE);
            mProjection_mode = 207;
        } else if ("1".equals(curMode) || "2".equals(curMode)) { // 3D
            mIvMode.setImageResource(R.mipmap.icon_mode_3d);
            if (index == 0) { // 3D左右
                mCurVideoModel = "1";
                mIvGyro.setVisibility(View.GONE);
                mDisplay_mode = 101;
                mProjection_mode = 207;
            } else { // CV鱼眼
                mCurVideoModel = "2";
                mIvGyro.setVisibility(View.VISIBLE);
                mProjection_mode = 213;
                mDisplay_mode = 102;
            }
        }
        if (mVRLibrary != null) {
            mVRLibrary.switchDisplayMode(this, mDisplay_mode);
            mVRLibrary.switchProjectionMode(this, mProjection_mode);
        }
    }

    /**
     * 登陆/支付界面屏蔽视频
     */
    private void setVipShade(boolean isVisible) {
        // True means the video may play and the shade is removed; false covers the player, and the
        // pay button reads as login or membership depending on login state.
        if (isVisible) {
            mLayShade.setVisibility(View.GONE);
            mIvPlay.setVisibility(View.VISIBLE);
        } else {
            mLayShade.setVisibility(View.VISIBLE);
            mTvTip.setText("\u672c\u89c6\u9891\u4ec5\u4f9b\u4f1a\u5458\u89c2\u770b");
            mIvPlay.setVisibility(View.GONE);
            if (VrLogininfo.getInstance().isLogin(this)) {
                mTvPay.setText("\u5f00\u901a\u4f1a\u5458");
                mTvConvertibility.setVisibility(View.VISIBLE);
            } else {
                mTvPay.setText("\u7acb\u5373\u767b\u5f55");
                mTvConvertibility.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 视频描述展开、收起切换
     */
    private void setContractionExpansion() {
        if (mIsExpanded) {
            // Compound drawables need bounds set before setCompoundDrawables, which does not size
            // them itself.
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_videodetail_shrink);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvDescriptionMore.setCompoundDrawables(null, null, drawable, null);
            mTvDescription.setMaxLines(100);
            mTvDescriptionMore.setText("\u6536\u8d77\u8be6\u60c5");
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_videodetail_develop);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvDescriptionMore.setCompoundDrawables(null, null, drawable, null);
            mTvDescription.setMaxLines(3);
            mTvDescriptionMore.setText(R.string.videodetail_develop_more_text);
        }
    }

    /**
     * 网络请求视频详情数据
     */
    private void getServerData() {
        if (Utils.checkConnection(this)) {
            // Resets paging before loading comments for the current mVid.
            mCurIndex = 0;
            mLastId = "0";
            getVideoDetailData();
            getCommentData();
        } else {
            showToast(R.string.net_nonetwork);
        }
    }

    /**
     * 获取视频源地址
     */
    private void getVideoFile() {
        mLayProgress.setVisibility(View.VISIBLE);
        RequestEngine requestEngine = new RequestEngine();
        requestEngine.getVideoFile(this, VrLogininfo.getInstance().getUid(), mVid, "0", mvType, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                if (null != object) {
                    VideoFileEntity entity = (VideoFileEntity) object;
                    if (null != entity && null != entity.getBody() && null != entity.getBody().getData()) {
                        mVideoFileInfo = entity.getBody().getData();
                        // State 0 shows the shade and state 1 starts playback; any other state
                        // leaves the loading layer up with no change.
                        switch (mVideoFileInfo.getState()) {
                            case 0:
                                setVipShade(false);
                                break;
                            case 1:
                                setVipShade(true);
                                initPlayerSource();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
    }

    /**
     * 获取视频详情
     */
    private void getVideoDetailData() {
        // The detail address is formatted with the video id, product code and device id.
        final String url = String.format(Constant.VIDEODETAIL, mVid, Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG, "\u89c6\u9891\u8be6\u60c5url=" + url);
        RequestManager.getInstance().getRequest(this, url, VideoDetailEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                if (null != object) {
                    try {
                        VideoDetailEntity entity = (VideoDetailEntity) object;
                        if (null != entity && null != entity.getBody()) {
                            // The header is refreshed before the carousel, and parse or UI
                            // exceptions are caught so a bad response leaves the screen as it was.
                            refreshVideoDetail(entity.getBody());
                            showViewFlow(entity.getBody().getCarousels());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
    }

    private static final String ACTION_KEY = "isGuide";

    /**
     * 初始化播放源
     */
    private void initPlayerSource() {
        // Nothing opens without an address; the cover and play icon are hidden as the stream
        // opens.
        if (null != mVideoFileInfo && !TextUtils.isEmpty(mVideoFileInfo.getUrl())) {
            mIvContent.setVisibility(View.GONE);
            mIvPlay.setVisibility(View.GONE);
            setSource(mVideoFileInfo.getUrl());
        }
    }

    /**
     * 获取评论列表数据
     */
    private void getCommentData() {
        String vid = mVid;
        String comment_tag = "1";
        // With mLid set, comments come from mLid with tag "3"; otherwise they come from mVid with
        // tag "1". showSendCommentDialog and getObjectId follow the same rule.
        if (!TextUtils.isEmpty(mLid)) {
            vid = mLid;
            comment_tag = "3";
        }
        RequestEngine requestEngine = new RequestEngine();
        requestEngine.getCommentData(this, vid, mLastId, comment_tag, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                if (null != mRefreshListView) {
                    mRefreshListView.onRefreshComplete();
                }
                if (null != object) {
                    CommentEntity entity = (CommentEntity) object;
                    if (null != entity && null != entity.getBody() && null != entity.getBody().getComments_list() && entity.getBody().getComments_list().size() > 0) {
                        mLastId = entity.getBody().getLast_id();
                        if (null != mAdapter) {
                            if (mCurIndex == 0) {
                                mTvEmpty.setVisibility(View.GONE);
                                mAdapter.setDataLst(entity.getBody().getComments_list());
                            } else {
                                mAdapter.setAddDataLst(entity.getBody().getComments_list());
                            }
                        }
                        // Pages are counted at 20 comments: with 45 comments the first page gives
                        // 20 < 45, so pull-up is enabled; the second gives 40 < 45, and the third
                        // gives 60 ≥ 45, so pull-up is turned off.
                        int total = (mCurIndex + 1) * 20;
                        if (total < entity.getBody().getTotal()) { // 需要分页
                            mCurIndex++;
                            if (null != mRefreshListView) {
                                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            if (null != mRefreshListView) {
                                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                    } else {
                        // An empty or missing page clears the list and shows the empty footer even
                        // during a pull-up.
                        mTvComment.setText("\u8bc4\u8bba");
                        if (null != mAdapter) {
                            mAdapter.getDataLst().clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mTvEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTvComment.setText("\u8bc4\u8bba");
                    if (null != mAdapter) {
                        mAdapter.getDataLst().clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    mTvEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (null != mRefreshListView) {
                    mRefreshListView.onRefreshComplete();
                }
                mTvComment.setText("\u8bc4\u8bba");
                // A failed request shows the empty footer only on the first page, so loaded
                // comments stay visible when loading more fails.
                if (mCurIndex == 0) {
                    mTvEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 视频点赞
     */
    private void requestVideoLike() {
        RequestEngine requestEngine = new RequestEngine();
        requestEngine.requestVideoLike(this, VrLogininfo.getInstance().getUid(), mVid, 1, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                if (null != object) {
                    ResultEntity entity = (ResultEntity) object;
                    if (null != entity && null != entity.getBody()) {
                        // Only code 0 with a loaded detail increments the local like count; a refused
                        // like shows the server's message.
                        if (entity.getBody().getCode() == 0 && null != mVideoDetailInfo) {
                            mVideoDetailInfo.setPraise(mVideoDetailInfo.getPraise() + 1);
                            mTvLikeNum.setText(mVideoDetailInfo.getPraise() + "\u8d5e");
                        } else if (null != entity && null != entity.getBody() && !TextUtils.isEmpty(entity.getBody().getMessage())) {
                            showToast(entity.getBody().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });

    }

    /**
     * 视频播放成功数
     */
    private void requestVideoPlay() {
        RequestEngine requestEngine = new RequestEngine();
        // Reports one play; only a zero code from the server raises the visible counter, and only
        // when the detail is loaded.
        requestEngine.requestVideoPlay(this, VrLogininfo.getInstance().getUid(), mVid, 1, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                if (null != object) {
                    ResultEntity entity = (ResultEntity) object;
                    if (null != entity && null != entity.getBody() && entity.getBody().getCode() == 0) {
                        if (null != mVideoDetailInfo) {
                            mVideoDetailInfo.setPlayNum(mVideoDetailInfo.getPlayNum() + 1);
                            mTvPlayNum.setText(mVideoDetailInfo.getPlayNum() + "\u64ad\u653e");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
    }

    /**
     * 视频分享成功数
     */
    private void requestVideoShare() {
        String url = String.format(Constant.VIDEOSHARE, Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG, "\u89c6\u9891\u5206\u4eaburl=" + url);
        final ParamList params = new ParamList();
        params.add(new ParamList.Parameter("userId", VrLogininfo.getInstance().getUid()));
        params.add(new ParamList.Parameter("videoId", mVid));
        RequestManager.getInstance().postRequest(this, url, params, ResultEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                if (null != object) {
                    ResultEntity entity = (ResultEntity) object;
                    if (null != entity && null != entity.getBody() && entity.getBody().getCode() == 0) {
                        // Reached only from a successful share, which the share handler starts
                        // only when the detail is loaded.
                        mVideoDetailInfo.setForward(mVideoDetailInfo.getForward() + 1);
                        mTvShareNum.setText(mVideoDetailInfo.getForward() + "\u5206\u4eab");
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
    }

    /**
     * 应用跳转
     */
    private void transferActivy(VideoRecommendInfo info) {
        if (!Utils.checkConnection(this)) {
            showToast(R.string.net_nonetwork);
        } else {
            // Opening a recommendation needs a connection; the target screen is chosen by
            // TransferUtils from the item's id, type, title and address.
            TransferUtils.getInstance().transferActivity(this, info.getVideoId(), info.getAt(), info.getTitle(), info.getUrl());
        }
    }

    /**
     * 关闭所有弹窗
     */
    private void closePopMenu() {
        // Called when the controls hide, so a stream or mode menu does not stay open over a hidden
        // tool bar.
        if (mStreamMenu != null && mStreamMenu.isShowing()) {
            mStreamMenu.dismiss();
        }
        if (mModeMenu != null && mModeMenu.isShowing()) {
            mModeMenu.dismiss();
        }
    }

    private String mReplyName;
    private String mCommentId;

    /**
     * 发送评论
     */
    public void showSendCommentDialog(String id, String nickname) {
        if (VrLogininfo.getInstance().isLogin(this)) {
            // The comment box is created once; after a send, notifyData triggers a pull-down
            // refresh that reloads the first comment page.
            if (null == mCommentEditFragment) {
                mCommentEditFragment = new CommentEditFragment(this, new CommentDataCallBack() {
                    @Override
                    public void notifyData() {
                        if (null != mRefreshListView) {
                            mRefreshListView.doPullRefreshing(50);
                        }
                    }

                    @Override
                    public String getObjectId() {
                        return !TextUtils.isEmpty(mLid) ? mLid : mVid;
                    }

                    @Override
                    public String getObjectName() {
                        return null != mVideoDetailInfo ? mVideoDetailInfo.getTitle() : "";
                    }
                });
            }
            String comment_tag = "1";
            if (!TextUtils.isEmpty(mLid)) {
                comment_tag = "3";
            }
            mCommentEditFragment.showCommentDialog(id, nickname, comment_tag);
        } else {
            // The reply target is kept so onActivityResult for request 105 can reopen the box
            // after login.
            mCommentId = id;
            mReplyName = nickname;
            transferLogin(105);
        }
    }

    /**
     * 全屏/非全屏界面交互处理
     */
    private void setUiShow(boolean Isfull) {
        if (Isfull) {
            mListView.setVisibility(View.GONE);
            mIvMagnify.setVisibility(View.GONE);
            // In full screen the gyro button appears only for models "2" and "0".
            if ("2".equals(mCurVideoModel) || "0".equals(mCurVideoModel)) {
                mIvGyro.setVisibility(View.VISIBLE);
            } else {
                mIvGyro.setVisibility(View.GONE);
            }
            mLayMode.setVisibility(View.VISIBLE);
            mTvVideotitle.setVisibility(View.VISIBLE);
            if (mAt == 12) {
                mIvEyeglass.setVisibility(View.GONE);
            } else {
                mIvEyeglass.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }
            // Full screen makes the player as tall as the screen height.
            int height = Utils.getScreenHeight(this);
            setVideoPlayerSize(height);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mIvMagnify.setVisibility(View.VISIBLE);
            mIvGyro.setVisibility(View.GONE);
            mIvEyeglass.setVisibility(View.GONE);
            mTvVideotitle.setVisibility(View.GONE);
            mLayMode.setVisibility(View.GONE);
            mIvAssociatedvide.setVisibility(View.GONE);
            // An open associated strip is closed with its arrow reset, so it does not stay open in
            // portrait.
            if (mRecyclerView.getVisibility() == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
                mIvAssociatedvide.setVisibility(View.GONE);
                mIvAssociatedvide.setImageResource(R.mipmap.icon_associatedvideo_develop);
            }
            setVideoPlayerSize(mHeight16_9);
            // The line count is read 500 ms later so the description has been laid out again at
            // the portrait width; the "more" button shows only above 3 lines.
            mTvDescription.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTvDescription.getLineCount() <= 3) {
                        mTvDescriptionMore.setVisibility(View.GONE);
                    } else {
                        mTvDescriptionMore.setVisibility(View.VISIBLE);
                    }
                }
            }, 500);
        }
    }

    /**
     * 跳转登陆界面
     */
    private void transferLogin(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转支付界面
     */
    private void transferPay() {
        Intent intent = new Intent();
        intent.setClass(this, OpenVipActivity.class);
        intent.putExtra("vip", 1);
        startActivityForResult(intent, 100);
    }

    /**
     * 跳转兑换码兑换界面
     */
    private void transferRedeemCode() {
        Intent intent = new Intent();
        intent.setClass(this, ExchangeCodeActivity.class);
        startActivityForResult(intent, 104);
    }

    /**
     * 参数调整
     */
    private int mHeight16_9;

    /**
     * Resizes the four stacked player layers together to the current screen width and the given
     * height.
     */
    private void setVideoPlayerSize(int height) {
        mScreenWidth = Utils.getScreenWidth(this);
        ViewGroup.LayoutParams params = mLayPlayer.getLayoutParams();
        params.height = height;
        params.width = mScreenWidth;
        mLayPlayer.setLayoutParams(params);
        ViewGroup.LayoutParams params2 = mIvContent.getLayoutParams();
        params2.height = height;
        params2.width = mScreenWidth;
        mIvContent.setLayoutParams(params2);
        ViewGroup.LayoutParams params3 = mLayProgress.getLayoutParams();
        params3.height = height;
        params3.width = mScreenWidth;
        mLayProgress.setLayoutParams(params3);
        ViewGroup.LayoutParams params5 = mLayShade.getLayoutParams();
        params5.height = height;
        params5.width = mScreenWidth;
        mLayShade.setLayoutParams(params5);
    }

    /**
     * 设置用户头像
     */
    private void setUserImage() {
        if (VrLogininfo.getInstance().isLogin(this)) {
            Utils.setUserImg(VrLogininfo.getInstance().getPicture(), mIvUserImage);
        } else {
            // An empty address is passed when logged out so the avatar falls back to whatever
            // Utils.setUserImg shows for no picture.
            Utils.setUserImg("", mIvUserImage);
        }
    }

    /**
     * 播放器功能控制
     */
    private void setPlayerControl(boolean IsShow) {
        if (IsShow) {
            // The play or pause icon shows with the controls only once playback has begun or the
            // user pressed play.
            if (isPlay) {
                mIvPlay.setVisibility(View.VISIBLE);
            } else {
                mIvPlay.setVisibility(View.GONE);
            }
            mLayPlayerTools.setVisibility(View.VISIBLE);
            mLayTopShade.setVisibility(View.VISIBLE);
            if (isLandScape()) {
                if ("0".equals(mCurVideoModel) || "2".equals(mCurVideoModel)) {
                    mIvGyro.setVisibility(View.VISIBLE);
                } else {
                    mIvGyro.setVisibility(View.GONE);
                }
                mIvEyeglass.setVisibility(View.GONE);
            } else {
                mIvGyro.setVisibility(View.GONE);
                mIvEyeglass.setVisibility(View.GONE);
            }
            // Each show schedules a hide after mDefaultTime and starts the once-a-second seek bar
            // loop, which ends once isShow is false.
            mHandler.sendEmptyMessageDelayed(SHOW_CONTROLLER, mDefaultTime);
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            isShow = true;
        } else {
            mIvPlay.setVisibility(View.GONE);
            mIvGyro.setVisibility(View.GONE);
            mIvEyeglass.setVisibility(View.GONE);
            mLayPlayerTools.setVisibility(View.GONE);
            mLayTopShade.setVisibility(View.GONE);
            isShow = false;
            closePopMenu();
        }
    }

    /**
     * 设置播放器起始时间和进度条
     */
    private long setProgress() {
        // Returns 0 with no player, which makes the next SHOW_PROGRESS redraw come a full second
        // later.
        if (null == mMediaPlayerWrapper) {
            return 0;
        }
        long position = mMediaPlayerWrapper.getPlayer().getCurrentPosition();
        mSeekBar.setProgress((int) mMediaPlayerWrapper.getPlayer().getCurrentPosition());
        mStartTime.setText(Utils.millisToString(mMediaPlayerWrapper.getPlayer().getCurrentPosition()));
        return position;
    }

    /**
     * 视频播放开始、进行中、结束时上传服务器
     */
    private String mUuid;

    private void videoPlayUpToServer(String flag, String time) {
        // Reports need a video id; flag "0" marks start, "1" progress and "2" completion, with the
        // time in whole seconds plus the instance id, user, membership and subcategory.
        if (!TextUtils.isEmpty(mVid)) {
            RequestEngine engine = new RequestEngine();
            engine.videoPlayUpToServer(this, mUuid, VrLogininfo.getInstance().getUid(), mVid, "" + VrLogininfo.getInstance().getVip(), flag, time, mCid);
        }
    }

    /**
     * 关联视频
     */
    public class AssociatedAdapter extends RecyclerView.Adapter<AssociatedAdapter.ViewHolder> {
        private Context mContext;
        private List<VideoRecommendInfo> mLstData;

        public AssociatedAdapter(Context context) {
            this.mContext = context;
            mLstData = new ArrayList<>();
        }

        /**
         * Null or empty input is ignored, so the strip keeps its previous items.
         */
        public void setLstData(List<VideoRecommendInfo> mLstData) {
            if (null != mLstData && mLstData.size() > 0) {
                this.mLstData = mLstData;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return mLstData.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final VideoRecommendInfo info = mLstData.get(position);
            if (!TextUtils.isEmpty(info.getImgUrl())) {
                ImageLoader.getInstance().displayImage(info.getImgUrl(), holder.image, Constant.IMAGE_OPTIONS_FOR_16_9);
            } else {
                holder.image.setImageResource(R.mipmap.icon_common_default);
            }
            holder.layItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.checkConnection(mContext)) {
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                    } else {
                        // Switching to an associated video stops reports and resets the position,
                        // closes the strip, rebuilds the player, then reloads detail and comments
                        // for the new id.
                        isPlay = false;
                        mHandler.removeMessages(1);
                        mVid = info.getVideoId();
                        mCurrentPosition = 0;
                        mRecyclerView.setVisibility(View.GONE);
                        releasePlayer();
                        initMediaPlayer();
                        resumePlayer();
                        getServerData();
                        if (null != mAdapter) {
                            mAdapter.clearAdapter();
                            mTvComment.setText("\u8bc4\u8bba");
                        }
                    }
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each item is inflated without a parent.
            View view = View.inflate(mContext, R.layout.activity_videodetail_item, null);
            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private View layItem;
            private ImageView image;

            public ViewHolder(View itemView) {
                super(itemView);
                layItem = itemView.findViewById(R.id.lay_item);
                image = (ImageView) itemView.findViewById(R.id.iv_image);
            }
        }
    }
}
