/*
 * Shows one live broadcast with a VR video player at the top and, below it, a pull-to-refresh
 * list. The list's header holds the title, description, counts and an image carousel, and the
 * comments are the list's rows. Data arrives through network callbacks keyed by the intent's "id".
 * The detail callback fills the header and picks the projection mode, and a live state of 1
 * fetches playback info, whose state either starts the player with the returned URL or shows the
 * pay and redeem buttons. Login, pay and redeem screens are started for a result, and
 * onActivityResult replays the interrupted step. The mode fields are shared by the mode menu, the
 * detail handler and the control overlay, which a delayed handler message hides again.
 */
package com.v1.vr.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.adapter.AdAdapter;
import com.v1.vr.adapter.CommentAdapter;
import com.v1.vr.entity.ActionItem;
import com.v1.vr.entity.Carousel;
import com.v1.vr.entity.CommentEntity;
import com.v1.vr.entity.LiveDetailEntity;
import com.v1.vr.entity.ResultEntity;
import com.v1.vr.entity.VideoFileEntity;
import com.v1.vr.entity.VideoModelEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.interfaces.CommentDataCallBack;
import com.v1.vr.interfaces.CustomProjectionFactory;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CommentEditFragment;
import com.v1.vr.view.PopupMenuControl;
import com.v1.vr.view.pulltorefresh.PullToRefreshBase;
import com.v1.vr.view.pulltorefresh.PullToRefreshBase.Mode;
import com.v1.vr.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.v1.vr.view.pulltorefresh.PullToRefreshListView;
import com.v1.vr.view.viewflow.CircleFlowIndicator;
import com.v1.vr.view.viewflow.ViewFlow;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Every view registered in setListener reports to the single onClick below, which dispatches on
 * the view id; the player area itself uses a separate listener set on the VR library.
 */
public class LiveDetailActivity extends BaseActivity implements View.OnClickListener
{

    private GLSurfaceView mGlView;
    private ListView mListView;
    private PullToRefreshListView mRefreshListView;
    private View mViewHeader;
    private ViewFlow mViewflow;
    private View mLayViewflow;
    private CircleFlowIndicator mFlowIndicator;
    private TextView mTvTitle, mTvDescription, mTvDescriptionMore, mTvPlayNum, mTvLikeNum;
    private TextView mTvPay, mTvConvertibility;
    private TextView mTvEmpty;
    private TextView mEtComment, mTvComment;
    private ImageView mIvPlay, mIvMagnify, mIvEyeglass, mIvGyro, mIvUserImage, mIvMode, mIvContent;
    /**
     * Renders the video onto mGlView; it is set in initMediaPlayer and nulled in destroyPlayer,
     * which is why most callers check it for null before switching modes.
     */
    private MDVRLibrary mVRLibrary;

    private View mLayPlayerTools, mLayTopShade, mLayBottomShade;
    private LinearLayout mLayMode;
    private TextView mTvVideotitle, mTvMode;

    /**
     * mHeight16_9 is the portrait height shared by the four stacked player layers; mScreenWidth is
     * read again on every resize because rotation changes it.
     */
    private int mScreenWidth, mHeight16_9;
    private String mId;

    /**
     * Paging cursor sent with each comment request. A pull-down resets it to "0", and each
     * non-empty response replaces it with the server's last_id.
     */
    private String mLastId = "0";
    /**
     * Count of comment pages already loaded; while it is 0 the next response replaces the adapter
     * data instead of appending to it.
     */
    private int mCurIndex = 0;
    private CommentAdapter mAdapter;
    private CommentEditFragment mCommentEditFragment;

    /**
     * Milliseconds the player controls stay visible before the handler hides them.
     */
    private static final int mDefaultTime = 3000;

    /**
     * True while the control overlay is visible; the tap listener on the video only acts when this
     * is false.
     */
    private boolean mIsShow;

    private boolean mIsExpanded = false;

    /**
     * Current video model code. Going by the icons set for each value, "0" uses the 360 icon, "1"
     * and "2" the 3D icon, and the default "3" the 2D icon.
     */
    private String mCurVideoModel = "3";
    private PopupMenuControl mModeMenu;

    /**
     * Values handed to the VR library. The eyeglass button toggles display between 101 and 102,
     * the gyro button toggles interactive between 1 and 2, and the video model sets projection to
     * 201, 207 or 213.
     */
    private int mDisplay_mode = 101;
    private int mInteractive_mode = 1;
    private int mProjection_mode = 207;

    private View mLayShade, mLayProgress;
    private TextView mTvTip, mTvTime;

    /**
     * Owns the player that receives the GL surface; created in initMediaPlayer and stopped and
     * released in destroyPlayer.
     */
    private MediaPlayerWrapper mMediaPlayerWrapper;

    private PowerManager.WakeLock mWakeLock;

    /**
     * Last detail payload, also read by the like, play-count, pay and comment callbacks; it stays
     * null until the detail request succeeds with a detail.
     */
    private LiveDetailEntity.LiveDetailInfo mLiveDetailInfo;
    /**
     * Last playback payload. Its state chooses between playing, paying and ticket confirmation,
     * and its message feeds the shade tip.
     */
    private VideoFileEntity.VideoFileInfo mVideoFileInfo;
    /**
     * Value of the intent extra "at"; 2 when the extra is absent.
     */
    private int mAt;

    /**
     * Becomes true once playback is prepared or started from the play button; setPlayerControl
     * shows the play button only when it is true.
     */
    private boolean isPlay;
    /**
     * Reply target stored when a comment is attempted while logged out, so request code 105 can
     * reopen the dialog with it after login.
     */
    private String mCommentId, mReplyName;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 代码实现设置屏幕常亮
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The full wake lock keeps the screen on while the activity is in the foreground. It is
        // released in onPause and acquired again in onResume.
        mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "mytag");
        mWakeLock.acquire();

        // initView looks its views up in this layout, so the content view must be set before those
        // lookups run.
        setContentView(R.layout.activity_livedetail);
    }

    @Override
    protected void initView()
    {

        // Binds views and sizes the player area. The list starts with pull-down only, and
        // getCommentData enables pull-up once more comment pages exist.
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_listview);
        mListView = mRefreshListView.getRefreshableView();
        mRefreshListView.setMode(Mode.PULL_FROM_START);
        mGlView = (GLSurfaceView) findViewById(R.id.gl_view);
        mIvContent = (ImageView) findViewById(R.id.iv_content);
        mLayShade = findViewById(R.id.lay_shade);
        mLayProgress = findViewById(R.id.lay_progress);
        mIvPlay = (ImageView) findViewById(R.id.iv_play);
        mScreenWidth = Utils.getScreenWidth(this);
        mHeight16_9 = Utils.computeImageHeight16_5(this);

        // The GL view, shade, cover image and progress layer get the same width and height so they
        // overlay each other exactly; setVideoPlayerSize keeps them equal after rotation.
        mGlView.setLayoutParams(new FrameLayout.LayoutParams(mScreenWidth, mHeight16_9));
        mLayShade.setLayoutParams(new FrameLayout.LayoutParams(mScreenWidth, mHeight16_9));
        mIvContent.setLayoutParams(new FrameLayout.LayoutParams(mScreenWidth, mHeight16_9));
        mLayProgress.setLayoutParams(new FrameLayout.LayoutParams(mScreenWidth, mHeight16_9));

        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mTvConvertibility = (TextView) findViewById(R.id.tv_convertibility);

        // Title, description, counts, carousel and comment entry sit in a list header so they
        // scroll together with the comments.
        mViewHeader = getLayoutInflater().inflate(R.layout.activity_livedetail_header, null);
        mListView.addHeaderView(mViewHeader);
        mTvTitle = (TextView) mViewHeader.findViewById(R.id.tv_title);
        mTvDescription = (TextView) mViewHeader.findViewById(R.id.tv_description);
        mTvDescriptionMore = (TextView) mViewHeader.findViewById(R.id.tv_description_more);
        mTvPlayNum = (TextView) mViewHeader.findViewById(R.id.tv_playnum);
        mTvLikeNum = (TextView) mViewHeader.findViewById(R.id.tv_likenum);
        mLayViewflow = mViewHeader.findViewById(R.id.lay_viewflow);
        ViewGroup.LayoutParams params = mLayViewflow.getLayoutParams();
        // Carousel height is 3/16 of the screen width with integer division, e.g. a 1080 px wide
        // screen gives 3240 / 16 = 202 px.
        params.height = mScreenWidth * 3 / 16;
        mLayViewflow.setLayoutParams(params);
        mViewflow = (ViewFlow) mViewHeader.findViewById(R.id.vf_viewflow);
        mViewflow.setViewGroup(mListView);
        mFlowIndicator = (CircleFlowIndicator) mViewHeader.findViewById(R.id.flowIndicator);

        mIvUserImage = (ImageView) mViewHeader.findViewById(R.id.iv_user_image);
        mEtComment = (TextView) mViewHeader.findViewById(R.id.et_comment);
        mTvComment = (TextView) mViewHeader.findViewById(R.id.tv_comment);
        // The footer carries the empty-state text, which getCommentData shows when the first page
        // is empty or fails.
        View footerView = getLayoutInflater().inflate(R.layout.comment_empty, null);
        mTvEmpty = (TextView) footerView.findViewById(R.id.tv_empty);
        mListView.addFooterView(footerView);

        mIvMagnify = (ImageView) findViewById(R.id.iv_magnify);

        mIvGyro = (ImageView) findViewById(R.id.iv_gyro);
        mIvEyeglass = (ImageView) findViewById(R.id.iv_eyeglass);
        mLayTopShade = findViewById(R.id.lay_top_shade);
        mTvVideotitle = (TextView) findViewById(R.id.tv_videotitle);
        mLayPlayerTools = findViewById(R.id.lay_playertools);
        mLayBottomShade = findViewById(R.id.lay_bottom_shade);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mLayMode = (LinearLayout) findViewById(R.id.lay_mode);
        mIvMode = (ImageView) findViewById(R.id.iv_mode);
        mTvMode = (TextView) findViewById(R.id.tv_mode);

    }

    @Override
    protected void setListener()
    {
        findViewById(R.id.lay_result).setOnClickListener(this);
        mIvPlay.setOnClickListener(this);
        mTvDescriptionMore.setOnClickListener(this);
        mTvLikeNum.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
        mEtComment.setOnClickListener(this);
        mTvConvertibility.setOnClickListener(this);
        mIvMagnify.setOnClickListener(this);
        mIvGyro.setOnClickListener(this);
        mIvEyeglass.setOnClickListener(this);
        mLayMode.setOnClickListener(this);

        // Pull-down restarts paging from the first page, and pull-up asks for the next page with
        // the stored cursor. Offline, both complete the refresh at once so the indicator stops,
        // then show a toast.
        mRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Both values are reset before the request so that its success handler treats the
                // reply as page 0 and replaces the list.
                mCurIndex = 0;
                mLastId = "0";
                if (Utils.checkConnection(LiveDetailActivity.this))
                {
                    getCommentData();
                }
                else
                {
                    if (mRefreshListView != null)
                    {
                        mRefreshListView.onRefreshComplete();
                    }
                    showToast(R.string.net_nonetwork);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                if (Utils.checkConnection(LiveDetailActivity.this))
                {
                    getCommentData();
                }
                else
                {
                    if (mRefreshListView != null)
                    {
                        mRefreshListView.onRefreshComplete();
                    }
                    showToast(R.string.net_nonetwork);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The back area leaves landscape first and only finishes the activity from portrait,
            // the same as onBackPressed.
            case R.id.lay_result:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else
                {
                    finish();
                }
                break;
            case R.id.iv_play:
                // Asks the player directly whether it is playing rather than reading isPlay. The
                // icon set shows the action the next tap will take.
                if (mMediaPlayerWrapper.getPlayer().isPlaying())
                {
                    mIvPlay.setImageResource(R.mipmap.icon_videodetail_play);
                    pause();
                }
                else
                {
                    mIvPlay.setImageResource(R.mipmap.icon_videodetail_pause);
                    isPlay = true;
                    start();
                }
                break;
            case R.id.lay_mode:
                // The menu needs the detail's model lists, so taps are ignored until a detail with
                // model content has arrived.
                if (mLiveDetailInfo != null && mLiveDetailInfo.getVideoModelContent() != null)
                {
                    // The menu is built once, from the lists available at the first tap; later
                    // detail refreshes do not rebuild its items.
                    if (mModeMenu == null)
                    {
                        // Height fits three item rows plus 4 dp; e.g. if the dimension resolves to
                        // 45 px, the rows take 135 px and the 4 dp converted to px is added.
                        float itemHeight = getResources().getDimension(R.dimen.control_size_30);
                        float height = itemHeight * 3;
                        mModeMenu = new PopupMenuControl(this,
                                Utils.dip2px(this, 81.0F),
                                (int) height
                                        + Utils.dip2px(this, 4.0F),
                                "1");
                        mModeMenu
                                .setItemOnClickListener(new PopupMenuControl.OnItemOnClickListener()
                                {
                                    @Override
                                    public void onItemClick(ActionItem item, int position,
                                            String curMode)
                                    {
                                        // On a choice the menu closes, the anchor returns to its
                                        // normal background, the label takes the item title, and
                                        // setModeMenu applies the matching VR modes.
                                        mModeMenu.dismiss();
                                        mLayMode.setBackgroundResource(R.mipmap.icon_mode_bg_default);
                                        mTvMode.setText(item.mTitle);
                                        setModeMenu(position, curMode);

                                    }

                                });
                        mModeMenu
                                .setWindowCloseListener(new PopupMenuControl.OnWindowCloseListener()
                                {

                                    @Override
                                    public void onDimiss(PopupMenuControl pc)
                                    {
                                        // Restores the anchor background however the window
                                        // closes, including taps outside it.
                                        mLayMode.setBackgroundResource(R.mipmap.icon_mode_bg_default);
                                    }
                                });

                        // Groups are filled in the order 2D, 3D, 360. Empty names are skipped, and
                        // the only entry pre-selected is the one matching mCurVideoModel at build
                        // time.
                        if (mLiveDetailInfo.getVideoModelContent().getV2D() != null
                                && mLiveDetailInfo.getVideoModelContent().getV2D().size() > 0)
                        {
                            for (int i = 0; i < mLiveDetailInfo.getVideoModelContent().getV2D()
                                    .size(); i++)
                            {

                                String name = mLiveDetailInfo.getVideoModelContent().getV2D()
                                        .get(i);

                                if (!TextUtils.isEmpty(name))
                                {
                                    ActionItem item = ActionItem.builder(this);

                                    if ("3"
                                            .equals(mCurVideoModel)
                                            && i == 0)
                                    {
                                        item.mIsSelected = true;
                                    }

                                    mModeMenu.setItems2D(item.setTitle(name));

                                }

                            }
                        }

                        if (mLiveDetailInfo.getVideoModelContent().getV3D() != null
                                && mLiveDetailInfo.getVideoModelContent().getV3D().size() > 0)
                        {
                            for (int i = 0; i < mLiveDetailInfo.getVideoModelContent().getV3D()
                                    .size(); i++)
                            {

                                String name = mLiveDetailInfo.getVideoModelContent().getV3D()
                                        .get(i);

                                if (!TextUtils.isEmpty(name))
                                {
                                    ActionItem item = ActionItem.builder(this);

                                    // In the 3D group, model "1" selects the first name and model
                                    // "2" the second; if the 3D list has a single name, model "2"
                                    // selects nothing.
                                    if ("1"
                                            .equals(mCurVideoModel) && i == 0)
                                    {
                                        item.mIsSelected = true;
                                    }
                                    else if ("2"
                                            .equals(mCurVideoModel)
                                            && i == 1)
                                    {
                                        item.mIsSelected = true;
                                    }
                                    mModeMenu.setItems3D(item.setTitle(name));

                                }

                            }
                        }

                        if (mLiveDetailInfo.getVideoModelContent().getV360() != null
                                && mLiveDetailInfo.getVideoModelContent().getV360().size() > 0)
                        {
                            for (int i = 0; i < mLiveDetailInfo.getVideoModelContent().getV360()
                                    .size(); i++)
                            {

                                String name = mLiveDetailInfo.getVideoModelContent().getV360()
                                        .get(i);

                                if (!TextUtils.isEmpty(name))
                                {
                                    ActionItem item = ActionItem.builder(this);

                                    if ("0"
                                            .equals(mCurVideoModel)
                                            && i == 0)
                                    {
                                        item.mIsSelected = true;
                                    }

                                    mModeMenu.setItems360(item.setTitle(name));

                                }

                            }
                        }

                    }

                    // The current model is passed on every open so the menu reflects choices made
                    // after it was built.
                    mModeMenu.setCurVideoModel(mCurVideoModel);

                    // The pressed background stays until an item is chosen or the window closes.
                    mLayMode.setBackgroundResource(R.mipmap.icon_mode_bg_press);
                    mModeMenu.show(v);
                }

                break;
            case R.id.iv_gyro:
                // Toggles between 1 and 2. initMediaPlayer switches the library to 4 without
                // updating this field, so the first tap sets 2.
                if (mInteractive_mode == 1)
                {
                    mInteractive_mode = 2;
                    mIvGyro.setImageResource(R.mipmap.icon_player_gyro_defult);
                }
                else
                {
                    mInteractive_mode = 1;
                    mIvGyro.setImageResource(R.mipmap.icon_player_gyro_press);
                }
                if (mVRLibrary != null)
                {
                    mVRLibrary.switchInteractiveMode(LiveDetailActivity.this, mInteractive_mode);
                }
                break;
            case R.id.iv_eyeglass:
                // Toggles display between 101 and 102 and reapplies it while the library still
                // exists.
                if (mDisplay_mode == 101)
                {
                    mDisplay_mode = 102;
                    mIvEyeglass.setImageResource(R.mipmap.icon_player_eyeglass_press);
                }
                else
                {
                    mDisplay_mode = 101;
                    mIvEyeglass.setImageResource(R.mipmap.icon_player_eyeglass_defult);
                }
                if (mVRLibrary != null)
                {
                    mVRLibrary.switchDisplayMode(LiveDetailActivity.this, mDisplay_mode);
                }
                break;
            case R.id.tv_description_more:
                // Flips the expanded flag; setContractionExpansion then applies the matching line
                // limit, icon and label.
                if (mIsExpanded)
                {
                    mIsExpanded = false;
                }
                else
                {
                    mIsExpanded = true;
                }
                setContractionExpansion();
                break;
            case R.id.tv_likenum:
                // Sends a like on every tap; the shown count only goes up when the server replies
                // with code 0.
                requestLiveLike();
                break;
            case R.id.et_comment:
                // Opens the dialog with an empty id and nickname; other callers of this public
                // method can pass a comment id and name instead.
                showSendCommentDialog("", "");
                break;
            case R.id.tv_pay:
                // A logged-out user goes to login with code 101, and that result reloads the
                // playback info instead of calling transferPay directly.
                if (VrLogininfo.getInstance().isLogin(this))
                {
                    transferPay();
                }
                else
                {
                    transferLogin(101);
                }
                break;
            case R.id.tv_convertibility:
                // A logged-out user logs in first with code 103, and that result then opens the
                // redeem screen.
                if (VrLogininfo.getInstance().isLogin(this))
                {
                    transferRedeemCode();
                }
                else
                {
                    transferLogin(103);
                }
                break;
            case R.id.iv_magnify:
                // Rotates to landscape; onConfigurationChanged then switches the player to the
                // full-screen layout.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code resumes the step interrupted by the started screen. The login codes
        // test the login state instead of resultCode, so backing out of login leaves everything
        // unchanged.
        switch (requestCode)
        {
            case 100:
                // RESULT_OK from the pay screen refetches the playback info so that its new state
                // decides what shows.
                if (resultCode == RESULT_OK)
                {
                    getLiveFile();
                }
                break;
            case 101:
                if (VrLogininfo.getInstance().isLogin(this))
                {
                    setUserImage();
                    getLiveFile();
                }
                break;
            case 102:
                if (VrLogininfo.getInstance().isLogin(this))
                {
                    setUserImage();
                    transferPay();
                }
                break;
            case 103:
                if (VrLogininfo.getInstance().isLogin(this))
                {
                    setUserImage();
                    transferRedeemCode();
                }
                break;
            case 104:
                // The redeem screen's result is compared with the literal 1, not RESULT_OK, which
                // Android defines as -1.
                if (resultCode == 1)
                {
                    getLiveFile();
                }
                break;
            case 105:
                if (VrLogininfo.getInstance().isLogin(this))
                {
                    setUserImage();
                    // Reopens the comment dialog with the reply target that showSendCommentDialog
                    // stored before sending the user to login.
                    showSendCommentDialog(mCommentId, mReplyName);
                }
                break;
        }
    }

    @Override
    protected void initData()
    {
        // Needs initView to have run, because it sets the adapter on mListView. The player is set
        // up before any request so a surface exists before a URL can arrive.
        mId = getIntent().getStringExtra("id");
        mAt = getIntent().getIntExtra("at", 2);
        Logger.d(TAG, "=============mAt============>" + mAt);
        initMediaPlayer();
        // The adapter starts empty; getCommentData fills it.
        mAdapter = new CommentAdapter(this, "1");
        mListView.setAdapter(mAdapter);
        getServerData();

    }

    private void showViewFlow(List<Carousel> mCarLst)
    {
        // A null or empty list, or a missing ViewFlow, hides the whole carousel area.
        if (mCarLst != null && mCarLst.size() > 0 && mViewflow != null)
        {
            mLayViewflow.setVisibility(View.VISIBLE);
            AdAdapter mAdAdapter = new AdAdapter(this);
            mAdAdapter.setLstData(mCarLst);
            mViewflow.setAdapter(mAdAdapter);
            mViewflow.setmSideBuffer(mCarLst.size()); // 实际图片张数
            mViewflow.setFlowIndicator(mFlowIndicator);
            // With more than one image it auto-advances every 10000 ms, starting from a position
            // that is a multiple of the image count, e.g. 4 images start at 4000. A single image
            // stops the timer.
            if (mCarLst.size() > 1)
            {
                mViewflow.setTimeSpan(10000);
                mViewflow.setSelection(mCarLst.size() * 1000); // 设置初始位置
                mViewflow.startAutoFlowTimer(); // 启动自动播放
            }
            else
            {
                mViewflow.stopAutoFlowTimer(); // 停止自动播放
            }
        }
        else
        {
            mLayViewflow.setVisibility(View.GONE);
        }
    }

    private void refreshLiveDetail(LiveDetailEntity.LiveDetailInfo data)
    {
        // Stored before the null check, so a null payload also clears any earlier detail.
        this.mLiveDetailInfo = data;
        if (mLiveDetailInfo != null)
        {
            String picUrl = mLiveDetailInfo.getCoverpic();
            // Live states 0, 2 and 3 show the shade with a tip and hide play, pay and redeem.
            // State 1 fetches playback info, which then sets those views. Any other value leaves
            // them untouched.
            switch (mLiveDetailInfo.getLivestate())
            {
                case 0:
                    mLayShade.setVisibility(View.VISIBLE);
                    mIvPlay.setVisibility(View.GONE);
                    mTvPay.setVisibility(View.GONE);
                    mTvConvertibility.setVisibility(View.GONE);
                    mTvTip.setText("直播未开始");
                    // State 0 shows the forecast picture instead of the cover picture.
                    picUrl = mLiveDetailInfo.getForecastpic();

                    break;
                case 1:
                    getLiveFile();
                    break;
                case 2:
                    mLayShade.setVisibility(View.VISIBLE);
                    mIvPlay.setVisibility(View.GONE);
                    mTvPay.setVisibility(View.GONE);
                    mTvConvertibility.setVisibility(View.GONE);
                    mTvTip.setText("直播结束，稍后回看");
                    break;
                case 3:
                    mLayShade.setVisibility(View.VISIBLE);
                    mIvPlay.setVisibility(View.GONE);
                    mTvPay.setVisibility(View.GONE);
                    mTvConvertibility.setVisibility(View.GONE);
                    mTvTip.setText(R.string.live_item_review_text);
                    break;
            }

            // The chosen picture covers the player until onPrepared hides it.
            if (!TextUtils.isEmpty(picUrl))
            {
                ImageLoader.getInstance().displayImage(picUrl,
                        mIvContent,
                        Constant.IMAGE_OPTIONS_PLAYER);
            }
            else
            {
                mIvContent.setImageResource(R.mipmap.icon_common_default);
            }

            if (!TextUtils.isEmpty(mLiveDetailInfo.getTitle()))
            {
                mTvTitle.setText(mLiveDetailInfo.getTitle());
                mTvVideotitle.setText(mLiveDetailInfo.getTitle());
            }
            else
            {
                mTvTitle.setText("");
                mTvVideotitle.setText("");
            }

            if (!TextUtils.isEmpty(mLiveDetailInfo.getContent()))
            {
                mTvDescription.setText(mLiveDetailInfo.getContent());
                // More than three lines shows the expand toggle; three is the collapsed line limit
                // in setContractionExpansion.
                if (mTvDescription.getLineCount() <= 3)
                {
                    mTvDescriptionMore.setVisibility(View.GONE);
                }
                else
                {
                    mTvDescriptionMore.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                mTvDescription.setText("");
                mTvDescriptionMore.setVisibility(View.GONE);
            }

            // Reapplies the current expanded state so that a refreshed description keeps the
            // user's choice.
            setContractionExpansion();

            mTvPlayNum.setText(mLiveDetailInfo.getPlayNum() +
                    "播放");
            mTvLikeNum.setText(mLiveDetailInfo.getParise() + "赞");

            // Clears the avatar here; setUserImage at the end of the method sets it again from the
            // login state.
            Utils.setUserImg("", mIvUserImage);

            // When the server marks the model lists with "1" and a cached copy exists, the cached
            // copy replaces the server lists. Otherwise the server lists are saved as the new
            // cache.
            VideoModelEntity entity = Utils.loadVideoModelCached(this);
            if (mLiveDetailInfo.getVideoModelContent() != null)
            {
                if ("1"
                        .equals(mLiveDetailInfo.getVideoModelContent()
                                .getVideoModelMark()))
                {
                    if (entity == null)
                    {
                        Utils.saveVideoModelCacheFile(this,
                                mLiveDetailInfo.getVideoModelContent());
                    }
                    else
                    {
                        mLiveDetailInfo.setVideoModelContent(entity);
                    }
                }
                else
                {
                    Utils.saveVideoModelCacheFile(this, mLiveDetailInfo.getVideoModelContent());
                }
            }

            // Maps the model code to icon, label and projection. "0" uses the first 360 name and
            // 201, "1" the first 3D name and 207, "2" the second 3D name with 213 and display 102,
            // and anything else the first 2D name and 207. Only "2" changes the display mode.
            if ("0"
                    .equals(mLiveDetailInfo.getVideoModel()))
            {
                mCurVideoModel = "0";
                mIvMode.setImageResource(R.mipmap.icon_mode_360);

                if (mLiveDetailInfo.getVideoModelContent() != null
                        && mLiveDetailInfo.getVideoModelContent().getV360() != null
                        && mLiveDetailInfo.getVideoModelContent().getV360().size() > 0)
                {
                    mTvMode.setText(mLiveDetailInfo.getVideoModelContent().getV360().get(0));
                }

                mProjection_mode = 201;
            }
            else if ("1"
                    .equals(mLiveDetailInfo.getVideoModel()))
            {
                mCurVideoModel = "1";
                mIvMode.setImageResource(R.mipmap.icon_mode_3d);

                if (mLiveDetailInfo.getVideoModelContent() != null
                        && mLiveDetailInfo.getVideoModelContent().getV3D() != null
                        && mLiveDetailInfo.getVideoModelContent().getV3D().size() > 0)
                {
                    mTvMode.setText(mLiveDetailInfo.getVideoModelContent().getV3D().get(0));
                }

                mProjection_mode = 207;
            }
            else if ("2"
                    .equals(mLiveDetailInfo.getVideoModel()))
            {
                mCurVideoModel = "2";
                mIvMode.setImageResource(R.mipmap.icon_mode_3d);

                if (mLiveDetailInfo.getVideoModelContent() != null
                        && mLiveDetailInfo.getVideoModelContent().getV3D() != null
                        && mLiveDetailInfo.getVideoModelContent().getV3D().size() > 1)
                {
                    mTvMode.setText(mLiveDetailInfo.getVideoModelContent().getV3D().get(1));
                }

                mProjection_mode = 213;
                mDisplay_mode = 102;
            }
            else
            {
                mCurVideoModel = "3";
                mIvMode.setImageResource(R.mipmap.icon_mode_2d);

                if (mLiveDetailInfo.getVideoModelContent() != null
                        && mLiveDetailInfo.getVideoModelContent().getV2D() != null
                        && mLiveDetailInfo.getVideoModelContent().getV2D().size() > 0)
                {
                    mTvMode.setText(mLiveDetailInfo.getVideoModelContent().getV2D().get(0));
                }

                mProjection_mode = 207;
            }

            // Applies the new display and projection at once while the library is alive.
            if (mVRLibrary != null)
            {
                mVRLibrary.switchDisplayMode(LiveDetailActivity.this, mDisplay_mode);
                mVRLibrary.switchProjectionMode(LiveDetailActivity.this, mProjection_mode);
            }

        }
        else
        {
            // With a null detail, the header is reset to empty values with zero counts.
            // mLiveDetailInfo stays null, so the play-count callback would fail on it.
            mIvContent.setImageResource(R.mipmap.icon_common_default);
            mTvTitle.setText("");
            mTvDescription.setText("");
            mTvDescriptionMore.setVisibility(View.GONE);
            mTvPlayNum.setText("0播放");
            mTvLikeNum.setText("0赞");
        }

        // Runs after both branches so the avatar always matches the login state.
        setUserImage();

    }

    /**
     * Turns a menu choice into model, display and projection values. In the 360 and 2D groups the
     * index only picks display 101 for the first item and 102 otherwise. In 3D, the first item
     * gives "1", 101 and 207, and any other gives "2", 102 and 213. An unknown group changes
     * nothing but still reapplies the current modes.
     */
    private void setModeMenu(int index, String curMode)
    {
        // 如果当前模式为360
        if ("0".equals(curMode))
        {
            mIvMode.setImageResource(R.mipmap.icon_mode_360);
            mCurVideoModel = "0";
            if (index == 0)
            {
                mDisplay_mode = 101;
            }
            else
            {
                mDisplay_mode = 102;
            }
            mIvGyro.setVisibility(View.VISIBLE);
            mProjection_mode = 201;
        }
        else if ("3".equals(curMode))// 当前为2D
        {
            mIvMode.setImageResource(R.mipmap.icon_mode_2d);
            mCurVideoModel = "3";
            if (index == 0)
            {
                mDisplay_mode = 101;
            }
            else
            {
                mDisplay_mode = 102;
            }
            mIvGyro.setVisibility(View.GONE);
            mProjection_mode = 207;
        }
        else if ("1".equals(curMode)
                || "2".equals(curMode))// 当前为3D
        {
            mIvMode.setImageResource(R.mipmap.icon_mode_3d);
            if (index == 0)
            {
                mCurVideoModel = "1";
                mIvGyro.setVisibility(View.GONE);
                mDisplay_mode = 101;
                mProjection_mode = 207;
            }
            else
            {
                mCurVideoModel = "2";
                mIvGyro.setVisibility(View.VISIBLE);
                mProjection_mode = 213;
                mDisplay_mode = 102;
            }
        }

        if (mVRLibrary != null)
        {
            mVRLibrary.switchDisplayMode(LiveDetailActivity.this, mDisplay_mode);
            mVRLibrary.switchProjectionMode(LiveDetailActivity.this, mProjection_mode);
        }
    }

    private void setContractionExpansion()
    {
        // Expanded allows up to 100 lines with the shrink icon, and collapsed allows 3 lines with
        // the develop icon. Bounds are set by hand because setCompoundDrawables draws with the
        // drawable's own bounds.
        if (mIsExpanded)
        {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_videodetail_shrink);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvDescriptionMore.setCompoundDrawables(null, null, drawable, null);
            mTvDescription.setMaxLines(100);
            mTvDescriptionMore.setText("收起详情");
        }
        else
        {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_videodetail_develop);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvDescriptionMore.setCompoundDrawables(null, null, drawable, null);
            mTvDescription.setMaxLines(3);
            mTvDescriptionMore.setText(R.string.videodetail_develop_more_text);
        }
    }

    // 网络请求数据
    private void getServerData()
    {
        // Offline, only a toast appears and nothing is requested; a later pull-down reloads the
        // comments but not the detail.
        if (Utils.checkConnection(LiveDetailActivity.this))
        {
            getLiveDetailData();// 直播详情
            getCommentData();// 直播列表评论
        }
        else
        {
            showToast(R.string.net_nonetwork);
        }

    }

    // 获取直播播放信息
    private void getLiveFile()
    {
        // Fetches playback info for mId with the current uid. Runs when the live state is 1 and
        // again after a login, payment or redeem result.
        new RequestEngine().getLiveFile(this,
                VrLogininfo.getInstance().getUid(),
                mId,
                "1",
                "",
                new RequestManager.OnResponseListener()
                {

                    @Override
                    public void onSuccess(Object object, int code, String message)
                    {
                        if (object != null)
                        {
                            VideoFileEntity entity = (VideoFileEntity) object;
                            if (entity != null && entity.getBody() != null
                                    && entity.getBody().getData() != null)
                            {
                                mVideoFileInfo = entity.getBody().getData();

                                // State 1 hides the shade, shows any server message and starts
                                // loading the URL. States 2 and 5 show the pay area, labelled for
                                // paying or for confirming. Other states leave the views as they
                                // are.
                                switch (mVideoFileInfo.getState())
                                {
                                    case 1:
                                        mLayShade.setVisibility(View.GONE);
                                        mIvPlay.setVisibility(View.VISIBLE);
                                        if (!TextUtils.isEmpty(mVideoFileInfo
                                                .getMessage()))
                                        {
                                            showToast(mVideoFileInfo.getMessage());
                                        }
                                        initPlayerSource();
                                        break;
                                    case 2:
                                        setPayShow("付费");
                                        break;
                                    case 5:
                                        setPayShow("确认观看");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message)
                    {
                        showToast(message);
                    }
                });
    }

    // 获取直播详情信息
    private void getLiveDetailData()
    {

        // The URL is filled from a format string with the id, product code and device id in that
        // order.
        String url = String.format(Constant.LIVEDETAIL,
                mId,
                Constant.PRODUCT_CODE,
                Constant.DEVICEID);

        Logger.i(TAG, "直播详情url=" + url);

        RequestManager.getInstance().getRequest(this,
                url,
                LiveDetailEntity.class,
                new RequestManager.OnResponseListener()
                {

                    @Override
                    public void onSuccess(Object object, int code, String message)
                    {
                        if (object != null)
                        {
                            LiveDetailEntity entity = (LiveDetailEntity) object;
                            if (entity != null && entity.getBody() != null)
                            {
                                // The header is filled before the carousel; both run on every
                                // successful body, even when its detail is null.
                                refreshLiveDetail(entity.getBody().getLiveDetail());
                                showViewFlow(entity.getBody().getCarousels());
                            }
                        }

                    }

                    @Override
                    public void onFailure(int code, String message)
                    {
                        showToast(message);
                    }
                });
    }

    private void getCommentData()
    {
        // Asks for the page after mLastId. Both callbacks complete the refresh first, so the pull
        // indicator always stops.
        new RequestEngine().getCommentData(this,
                mId,
                mLastId,
                "3",
                new RequestManager.OnResponseListener()
                {

                    @Override
                    public void onSuccess(Object object, int code, String message)
                    {
                        if (mRefreshListView != null)
                        {
                            mRefreshListView.onRefreshComplete();
                        }
                        if (object != null)
                        {
                            CommentEntity entity = (CommentEntity) object;
                            if (entity != null
                                    && entity.getBody() != null
                                    && entity.getBody().getComments_list() != null
                                    && entity.getBody().getComments_list().size() > 0)
                            {
                                // The cursor only moves on a non-empty page. An empty reply keeps
                                // the cursor and shows the empty text, even on later pages.
                                mLastId = entity.getBody().getLast_id();
                                if (mAdapter != null)
                                {
                                    // Page 0 replaces the adapter data and hides the empty text;
                                    // later pages are appended.
                                    if (mCurIndex == 0)
                                    {
                                        mTvEmpty.setVisibility(View.GONE);
                                        mAdapter.setDataLst(entity.getBody().getComments_list());
                                    }
                                    else
                                    {
                                        mAdapter.setAddDataLst(entity.getBody().getComments_list());
                                    }
                                }
                                // Assumes 20 comments per page. With 45 in total, page 0 gives 20
                                // < 45, so the index becomes 1 and pull-up is enabled; page 1
                                // gives 40 < 45, index 2; page 2 gives 60, which is not below 45,
                                // so only pull-down stays.
                                int total = (mCurIndex + 1) * 20;
                                if (total < entity.getBody().getTotal())
                                {
                                    mCurIndex = mCurIndex + 1;

                                    if (mRefreshListView != null)
                                    {
                                        mRefreshListView.setMode(Mode.BOTH);
                                    }
                                }
                                else
                                {
                                    if (mRefreshListView != null)
                                    {
                                        mRefreshListView.setMode(Mode.PULL_FROM_START);
                                    }
                                }

                            }
                            else
                            {
                                mTvEmpty.setVisibility(View.VISIBLE);
                            }

                        }
                        else
                        {
                            mTvEmpty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message)
                    {
                        if (mRefreshListView != null)
                        {
                            mRefreshListView.onRefreshComplete();
                        }
                        // A failed later page keeps the comments already loaded on screen.
                        if (mCurIndex == 0)
                        {
                            mTvEmpty.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    // 点赞
    private void requestLiveLike()
    {
        // Sends a like for mId with the current uid and type 2.
        new RequestEngine().requestVideoLike(this,
                VrLogininfo.getInstance().getUid(),
                mId,
                2,
                new RequestManager.OnResponseListener()
                {

                    @Override
                    public void onSuccess(Object object, int code, String message)
                    {
                        if (object != null)
                        {
                            ResultEntity entity = (ResultEntity) object;
                            if (entity != null && entity.getBody() != null)
                            {
                                if (entity.getBody().getCode() == 0)
                                {
                                    // The count is raised locally instead of refetched. A non-zero
                                    // code shows the server message when there is one.
                                    if (mLiveDetailInfo != null)
                                    {
                                        mLiveDetailInfo.setParise(mLiveDetailInfo.getParise() + 1);
                                        mTvLikeNum.setText(mLiveDetailInfo.getParise() + "赞");
                                    }
                                }
                                else if (entity != null && entity.getBody() != null
                                        && !TextUtils.isEmpty(entity.getBody().getMessage()))
                                {
                                    showToast(entity.getBody().getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message)
                    {
                        showToast(message);
                    }
                });
    }

    // 使用观影券
    private void getTicketBuyLive(String uid, String lid)
    {
        // The timestamp is in whole seconds, e.g. 12345678 ms becomes "12345".
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        // The key is derived from the uid, live id and this timestamp, so all three must be the
        // same values placed in the URL.
        String key = Constant.getVideoFileEncryptKey(uid, lid, timeStamp);

        // Format arguments go in the order uid, live id, timestamp, key, product code, device id.
        String url = String.format(Constant.TICKETBUYLIVE,
                uid,
                lid,
                timeStamp,
                key,
                Constant.PRODUCT_CODE,
                Constant.DEVICEID);

        Logger.i(TAG, "使用观影券url=" + url);
        RequestManager.getInstance().getRequest(this,
                url,
                VideoFileEntity.class,
                new RequestManager.OnResponseListener()
                {

                    @Override
                    public void onSuccess(Object object, int code, String message)
                    {
                        if (object != null)
                        {
                            VideoFileEntity entity = (VideoFileEntity) object;
                            if (entity != null && entity.getBody() != null
                                    && entity.getBody().getData() != null)
                            {
                                // Only state 1 acts. It plays the returned URL the same way
                                // getLiveFile does and then requests the user info by token again.
                                mVideoFileInfo = entity.getBody().getData();
                                switch (mVideoFileInfo.getState())
                                {
                                    case 1:
                                        mLayShade.setVisibility(View.GONE);
                                        mIvPlay.setVisibility(View.VISIBLE);
                                        if (!TextUtils.isEmpty(mVideoFileInfo
                                                .getMessage()))
                                        {
                                            showToast(mVideoFileInfo.getMessage());
                                        }
                                        initPlayerSource();
                                        new RequestEngine().getUserInfoByToken(LiveDetailActivity.this);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message)
                    {
                        showToast(message);
                    }
                });
    }

    private void requestVideoPlay()
    {
        // Reports one play for mId; onPrepared calls it, so every successful prepare counts once.
        new RequestEngine().requestVideoPlay(this,
                VrLogininfo.getInstance().getUid(),
                mId,
                2,
                new RequestManager.OnResponseListener()
                {

                    @Override
                    public void onSuccess(Object object, int code, String message)
                    {
                        if (object != null)
                        {
                            ResultEntity entity = (ResultEntity) object;
                            if (entity != null && entity.getBody() != null)
                            {
                                if (entity.getBody().getCode() == 0)
                                {
                                    // On code 0 the shown play count goes up by one locally.
                                    mLiveDetailInfo.setPlayNum(mLiveDetailInfo.getPlayNum() + 1);
                                    mTvPlayNum.setText(mLiveDetailInfo.getPlayNum() +
                                            "播放");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message)
                    {
                        showToast(message);
                    }
                });
    }

    /**
     * 弹出发送评论
     * 
     * @param id
     * @param nickname
     */
    public void showSendCommentDialog(String id, String nickname)
    {
        // Logged in, the dialog opens with the given target and type "3". Logged out, the target
        // is stored and login starts with code 105 so that onActivityResult can reopen the dialog.
        if (VrLogininfo.getInstance().isLogin(this))
        {
            if (mCommentEditFragment == null)
            {
                // The fragment is created once and reused. Its callback reads mId and the title at
                // call time, so later detail changes are picked up.
                mCommentEditFragment = new CommentEditFragment(LiveDetailActivity.this,
                        new CommentDataCallBack()
                        {

                            @Override
                            public void notifyData()
                            {
                                if (mRefreshListView != null)
                                {
                                    // After a comment is sent, a pull refresh starts after 50 ms;
                                    // onPullDownToRefresh then resets paging and reloads the first
                                    // page.
                                    mRefreshListView.doPullRefreshing(50L);
                                }

                            }

                            @Override
                            public String getObjectId()
                            {
                                return mId;
                            }

                            @Override
                            public String getObjectName()
                            {
                                return mLiveDetailInfo != null ? mLiveDetailInfo.getTitle() : "";
                            }
                        });
            }

            mCommentEditFragment.showCommentDialog(id, nickname, "3");
        }
        else
        {
            mCommentId = id;
            mReplyName = nickname;
            transferLogin(105);
        }

    }

    private void setUserImage()
    {
        // Logged out, an empty picture string is passed, the same as refreshLiveDetail does.
        if (VrLogininfo.getInstance().isLogin(this))
        {
            Utils.setUserImg(VrLogininfo.getInstance().getPicture(), mIvUserImage);
        }
        else
        {
            Utils.setUserImg("", mIvUserImage);
        }
    }

    private void transferLogin(int requestCode)
    {
        // The request code tells onActivityResult which step to resume once login returns.
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void transferPay()
    {
        // Needs both the detail and the playback info; without either, tapping pay does nothing.
        // State 2 opens the pay screen for result 100, state 5 spends a ticket directly, and other
        // states do nothing.
        if (mLiveDetailInfo != null && mVideoFileInfo != null)
        {
            switch (mVideoFileInfo.getState())
            {
                case 2:
                    Intent intent = new Intent();
                    intent.setClass(this, PayActivity.class);
                    intent.putExtra("name", mLiveDetailInfo.getTitle());
                    intent.putExtra("money", mLiveDetailInfo.getPrice());
                    intent.putExtra("videoId", mLiveDetailInfo.getId());
                    intent.putExtra("detail", mLiveDetailInfo.getContent());
                    intent.putExtra("paymethod", mLiveDetailInfo.getPaymethod());
                    intent.putExtra("payflag", "1");
                    startActivityForResult(intent, 100);
                    break;
                case 5:
                    getTicketBuyLive(VrLogininfo.getInstance().getUid(), mLiveDetailInfo.getId());
                    break;
                default:
                    break;
            }
        }
    }

    private void transferRedeemCode()
    {
        // The result code 104 refetches the playback info when the redeem screen returns 1.
        Intent intent = new Intent();
        intent.setClass(this, ExchangeCodeActivity.class);
        startActivityForResult(intent, 104);
    }

    private void setPayShow(String text)
    {
        // Both branches show the shade with the pay and redeem buttons. Logged in, the tip is the
        // server message from mVideoFileInfo, which getLiveFile sets just before calling this.
        // Logged out, a fixed tip and label are used and text is ignored.
        if (VrLogininfo.getInstance().isLogin(this))
        {
            mLayShade.setVisibility(View.VISIBLE);
            mIvPlay.setVisibility(View.GONE);
            mTvTip.setText(mVideoFileInfo.getMessage());
            mTvPay.setVisibility(View.VISIBLE);
            mTvConvertibility.setVisibility(View.VISIBLE);
            mTvPay.setText(text);
        }
        else
        {
            mLayShade.setVisibility(View.VISIBLE);
            mIvPlay.setVisibility(View.GONE);
            mTvTip.setText("本场直播需要付费或直播券兑换");
            mTvPay.setVisibility(View.VISIBLE);
            mTvConvertibility.setVisibility(View.VISIBLE);
            mTvPay.setText("我要观看");
        }

    }

    private void initMediaPlayer()
    {
        // The wrapper must exist before the library is built, because the surface callback hands
        // the GL surface to its player.
        mMediaPlayerWrapper = new MediaPlayerWrapper();

        // Built with display 101 and interactive 1, which are replaced further down. Pinch zoom is
        // on, projections come from CustomProjectionFactory, and barrel distortion is off by
        // default with scale 0.95.
        mVRLibrary = MDVRLibrary.with(this).displayMode(101)
                .interactiveMode(1).asVideo(
                        new MDVRLibrary.IOnSurfaceReadyCallback()
                        {
                            @Override
                            public void onSurfaceReady(Surface surface)
                            {
                                mMediaPlayerWrapper.getPlayer().setSurface(surface);
                            }
                        })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback()
                {
                    @Override
                    public void onNotSupport(int mode)
                    {
                        // Mode 1 gets a readable label; any other mode shows its raw number.
                        String tip = mode == 1
                                ? "onNotSupport:MOTION" : "onNotSupport:" + String.valueOf(mode);
                        showToast(tip);
                    }

                }).pinchEnabled(true).projectionFactory(new CustomProjectionFactory())
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false)
                        .setScale(0.95f))
                .build(mGlView.getId());

        // Listeners are attached after init and before any source is opened, so none of them
        // misses the first prepare.
        mMediaPlayerWrapper.init();
        mMediaPlayerWrapper
                .setPreparedListener(new IMediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(IMediaPlayer mp)
                    {
                        // Once prepared, the time resets, the cover and progress layer go, the
                        // icon becomes pause, the controls show and schedule their hide, and one
                        // play is reported.
                        mTvTime.setText(Utils.millisToString(0));
                        mIvContent.setVisibility(View.GONE);
                        mLayProgress.setVisibility(View.GONE);
                        mIvPlay.setImageResource(R.mipmap.icon_videodetail_pause);
                        isPlay = true;
                        setPlayerControl(true);
                        requestVideoPlay();
                    }
                });
        mMediaPlayerWrapper
                .getPlayer()
                .setOnErrorListener(new IMediaPlayer.OnErrorListener()
                {
                    @Override
                    public boolean onError(IMediaPlayer mp, int what, int extra)
                    {
                        // Logs the raw codes, then maps extra to a toast. -110, -1004, -1007 and
                        // -1010 each get their own message, and any other value gets a generic
                        // one. Returning true marks the error as handled.
                        String error = String.format("Play Error what=%d extra=%d", what, extra);
                        Logger.i(BaseActivity.TAG, error);
                        try
                        {
                            if (null != mMediaPlayerWrapper.getPlayer())
                            {
                                switch (extra)
                                {
                                    case -110:
                                        showToast("视频请求超时");

                                        break;
                                    case -1004:
                                        showToast("视频源或网络错误");

                                        break;
                                    case -1007:

                                        showToast("视频编码或文件错误");
                                        break;
                                    case -1010:

                                        showToast("视频格式不支持");
                                        break;
                                    default:
                                        showToast("视频播放未知错误");
                                        break;
                                }

                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        return true;
                    }
                });
        mMediaPlayerWrapper
                .getPlayer()
                .setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener()
                {
                    @Override
                    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                            int sar_num, int sar_den)
                    {
                        if (mVRLibrary != null)
                        {
                            // Passes the video's pixel size to the library so the texture is
                            // scaled to it.
                            mVRLibrary.onTextureResize(width, height);
                        }
                    }
                });
        mMediaPlayerWrapper
                .getPlayer()
                .setOnCompletionListener(new IMediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(IMediaPlayer mp)
                    {
                        // At the end, the time shows the total duration and the play button comes
                        // back with the play icon.
                        mTvTime.setText(Utils.millisToString(mp.getDuration()));
                        mIvPlay.setImageResource(R.mipmap.icon_videodetail_play);
                        mIvPlay.setVisibility(View.VISIBLE);
                    }
                });

        mMediaPlayerWrapper
                .getPlayer()
                .setOnBufferingUpdateListener(
                        new IMediaPlayer.OnBufferingUpdateListener()
                        {
                            @Override
                            public void onBufferingUpdate(IMediaPlayer mp, int percent)
                            {
                                // Buffering updates also drive the clock, which shows the current
                                // position.
                                mTvTime.setText(Utils.millisToString(mp.getCurrentPosition()));
                            }
                        });
        // Applies the field values for display and projection and sets interactive mode 4,
        // replacing the values given to the builder.
        if (mVRLibrary != null)
        {
            mVRLibrary.switchDisplayMode(LiveDetailActivity.this, mDisplay_mode);
            mVRLibrary.switchInteractiveMode(LiveDetailActivity.this, 4);
            mVRLibrary.switchProjectionMode(LiveDetailActivity.this, mProjection_mode);
        }

        if (mAt == 13)
        {

        }

        mVRLibrary
                .setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // A tap on the video only shows the controls, and only when no shade or
                        // progress layer covers the player and the controls are hidden; the
                        // delayed handler message does the hiding.
                        if (mLayShade.getVisibility() == View.GONE
                                && mLayProgress.getVisibility() == View.GONE)
                        {
                            if (!mIsShow)
                            {
                                setPlayerControl(true);
                                return;
                            }

                        }
                    }
                });
    }

    private void initPlayerSource()
    {
        // Needs a non-empty URL, otherwise the cover stays. The progress layer stays visible until
        // onPrepared hides it.
        if (mVideoFileInfo != null && !TextUtils.isEmpty(mVideoFileInfo.getUrl()))
        {
            mIvContent.setVisibility(View.GONE);
            mIvPlay.setVisibility(View.GONE);
            mLayProgress.setVisibility(View.VISIBLE);
            setSource(mVideoFileInfo.getUrl());
        }

    }

    private void setSource(String url)
    {
        try
        {
            // Opens the URL and starts preparing, and onPrepared takes over from there. Exceptions
            // are printed and swallowed, which leaves the progress layer on screen.
            if (mMediaPlayerWrapper != null)
            {
                Logger.i(TAG, "播放地址=" + url);
                mMediaPlayerWrapper.openRemoteFile(url);
                mMediaPlayerWrapper.prepare();
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void setPlayerControl(boolean IsShow)
    {
        // Showing puts up the play button only when isPlay is true, the gyro only in landscape for
        // models "2" and "0", and never the eyeglass, then queues a hide after mDefaultTime.
        // Hiding removes every control and closes the mode menu.
        if (IsShow)
        {
            if (isPlay)
            {
                mIvPlay.setVisibility(View.VISIBLE);
            }
            else
            {
                mIvPlay.setVisibility(View.GONE);
            }
            mLayPlayerTools.setVisibility(View.VISIBLE);
            mLayTopShade.setVisibility(View.VISIBLE);
            if (isLandScape())
            {
                if ("2".equals(mCurVideoModel)
                        || "0"
                                .equals(mCurVideoModel))
                {
                    mIvGyro.setVisibility(View.VISIBLE);
                }
                else
                {
                    mIvGyro.setVisibility(View.GONE);
                }
                mIvEyeglass.setVisibility(View.GONE);
            }
            else
            {
                mIvGyro.setVisibility(View.GONE);
                mIvEyeglass.setVisibility(View.GONE);
            }
            // Message 0 reaches mHandler, which calls this method again with false.
            mHandler.sendEmptyMessageDelayed(0, mDefaultTime);
            mIsShow = true;
        }
        else
        {
            mIvPlay.setVisibility(View.GONE);
            mIvGyro.setVisibility(View.GONE);
            mIvEyeglass.setVisibility(View.GONE);
            mLayPlayerTools.setVisibility(View.GONE);
            mLayTopShade.setVisibility(View.GONE);
            mIsShow = false;
            closePopMenu();
        }

    }

    private void closePopMenu()
    {
        // Does nothing when the menu was never built or is already closed.
        if (mModeMenu != null && mModeMenu.isShowing())
        {
            mModeMenu.dismiss();
        }
    }

    private void setUiShow(boolean Isfull)
    {
        // Full screen hides the list and the magnify button and shows the mode selector and video
        // title, with the gyro only for models "2" and "0". Portrait restores the list and magnify
        // button and hides mode, title, gyro and eyeglass.
        if (Isfull)
        {
            mListView.setVisibility(View.GONE);
            mIvMagnify.setVisibility(View.GONE);
            if ("2".equals(mCurVideoModel)
                    || "0"
                            .equals(mCurVideoModel))
            {
                mIvGyro.setVisibility(View.VISIBLE);
            }
            else
            {
                mIvGyro.setVisibility(View.GONE);
            }
            mLayMode.setVisibility(View.VISIBLE);
            if (mAt == 13)
            {
                mIvEyeglass.setVisibility(View.GONE);
            }
            else
            {
                mIvEyeglass.setVisibility(View.GONE);
            }

            mLayBottomShade.setVisibility(View.GONE);
            mTvVideotitle.setVisibility(View.VISIBLE);

            // Full height is the screen height minus the status bar, e.g. 1080 and 63 give 1017.
            int height = Utils.getScreenHeight(this) - Utils.getStatusBarHeight(this);

            setVideoPlayerSize(height);
        }
        else
        {
            mListView.setVisibility(View.VISIBLE);
            mIvMagnify.setVisibility(View.VISIBLE);
            mIvGyro.setVisibility(View.GONE);
            mIvEyeglass.setVisibility(View.GONE);

            mLayBottomShade.setVisibility(View.VISIBLE);
            mTvVideotitle.setVisibility(View.GONE);
            mLayMode.setVisibility(View.GONE);
            setVideoPlayerSize(mHeight16_9);
        }

    }

    private void setVideoPlayerSize(int height)
    {
        // The width is read again because rotation swaps the screen dimensions. All four player
        // layers get the same size so they keep overlapping.
        mScreenWidth = Utils.getScreenWidth(this);

        ViewGroup.LayoutParams params = mGlView.getLayoutParams();
        params.height = height;
        params.width = mScreenWidth;
        mGlView.setLayoutParams(params);

        ViewGroup.LayoutParams paramsContent = mIvContent.getLayoutParams();
        paramsContent.height = height;
        paramsContent.width = mScreenWidth;
        mIvContent.setLayoutParams(paramsContent);

        ViewGroup.LayoutParams paramsProgress = mLayProgress.getLayoutParams();
        paramsProgress.height = height;
        paramsProgress.width = mScreenWidth;
        mLayProgress.setLayoutParams(paramsProgress);

        ViewGroup.LayoutParams paramsShade = mLayShade.getLayoutParams();
        paramsShade.height = height;
        paramsShade.width = mScreenWidth;
        mLayShade.setLayoutParams(paramsShade);
    }

    private void pause()
    {
        // Both go straight to the player; onClick updates the icon and isPlay.
        if (mMediaPlayerWrapper != null)
            mMediaPlayerWrapper.getPlayer().pause();
    }

    private void start()
    {
        if (mMediaPlayerWrapper != null)
            mMediaPlayerWrapper.getPlayer().start();
    }

    private void resumePlayer()
    {
        // Passes the lifecycle on to the VR library and the wrapper; after destroyPlayer both are
        // null and the calls are skipped.
        if (mVRLibrary != null)
        {
            mVRLibrary.onResume(this);
        }
        if (mMediaPlayerWrapper != null)
            mMediaPlayerWrapper.onResume();
    }

    private void pausePlayer()
    {
        if (mVRLibrary != null)
        {
            mVRLibrary.onPause(this);
        }
        if (mMediaPlayerWrapper != null)
        {
            mMediaPlayerWrapper.onPause();
        }
    }

    private void destroyPlayer()
    {
        // Each reference is nulled after release so later lifecycle calls skip it; the player is
        // stopped before its wrapper is destroyed.
        if (mVRLibrary != null)
        {
            mVRLibrary.onDestroy();
            mVRLibrary = null;
        }
        if (mMediaPlayerWrapper != null)
        {
            mMediaPlayerWrapper.stop();
            mMediaPlayerWrapper.onDestroy();
            mMediaPlayerWrapper = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Landscape switches to the full-screen layout and portrait back to the list layout, after
        // which the VR library adjusts to the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setUiShow(true);
        }
        else
        {
            setUiShow(false);
        }
        mVRLibrary.onOrientationChanged(this);
    }

    public void onBackPressed()
    {
        // Back first leaves landscape, and only in portrait does it close the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Takes back the lock released in onPause. The isHeld check matters because onCreate
        // already acquired it before the first onResume, and a reference-counted lock acquired
        // twice needs two releases.
        if (mWakeLock != null && !mWakeLock.isHeld())
        {
            mWakeLock.acquire();
        }
        resumePlayer();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Released here so the screen can turn off while the activity is not in the foreground.
        if (mWakeLock != null && mWakeLock.isHeld())
        {
            mWakeLock.release();
        }
        pausePlayer();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 取消屏幕常亮
        if (mWakeLock != null && mWakeLock.isHeld())
        {
            mWakeLock.release();
        }
        // The player and VR library are released after the wake lock.
        destroyPlayer();

    }

    /**
     * Created on the thread that constructs the activity, so its messages run on the main thread.
     * Message 0 hides the player controls, and any other value is ignored.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    setPlayerControl(false);
                    break;
                default:
                    break;
            }
        }
    };
}
