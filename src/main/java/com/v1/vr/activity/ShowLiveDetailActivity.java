/*
 * Plays a live stream through an MDVRLibrary renderer backed by a MediaPlayerWrapper, and lets the
 * viewer tip the host with Alipay or WeChat Pay. initData first builds the player, then asks the
 * server for the host's details and for the stream URL; the URL is fed to setSource. Once the
 * player is prepared, a background loop fetches new reward messages every 30 seconds into
 * rewradMessageItems, which CommentAdapter renders. A reward goes from amount selection to a
 * server order to the chosen SDK, and both payment paths end by refreshing user info and
 * re-fetching messages. Lifecycle callbacks pause, resume and destroy the renderer and player
 * together with a screen wake lock.
 */
package com.v1.vr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.v1.vr.R;
import com.v1.vr.entity.LiveDetailEntity;
import com.v1.vr.entity.PayOrderEntity;
import com.v1.vr.entity.RewradMessage;
import com.v1.vr.entity.VideoFileEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.interfaces.CustomProjectionFactory;
import com.v1.vr.pay.AlipayUtils;
import com.v1.vr.pay.PayResult;
import com.v1.vr.pay.WeixinUtils;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.MyDialog;
import com.v1.vr.view.RadioGroupEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ShowLiveDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initMediaPlayer and set to null in destroyPlayer, so every later use checks for
     * null first.
     */
    private MDVRLibrary mVRLibrary;
    private GLSurfaceView mGlView;
    /**
     * Tracks the current display mode for the eyeglass toggle and for orientation changes, so both
     * paths flip from the same state.
     */
    private int mDisplay_mode = MDVRLibrary.DISPLAY_MODE_NORMAL;
    /**
     * Starts as motion, matching the mode passed to the builder, so the first gyro tap switches to
     * touch.
     */
    private int mInteractive_mode = MDVRLibrary.INTERACTIVE_MODE_MOTION;
    private PowerManager.WakeLock mWakeLock;
    private MediaPlayerWrapper mMediaPlayerWrapper;
    private ImageView close;
    private ImageView iv_eyeglass;
    private ImageView mIvGyro;
    private ImageView reWard;
    private VideoFileEntity.VideoFileInfo mVideoFileInfo;
    private String mId;
    private ImageView masterIcon;
    private TextView masterName;
    private TextView onlineNum;
    private RadioGroupEx radioGroupEx;
    private MyDialog dialogCommon;
    private ProgressDialog pd;
    private IWXAPI mApi;
    /**
     * The amount to be paid. It is set by the preselected first radio button or by a later
     * selection, and is read when the order is built and when the Alipay order string is built.
     */
    private float rewardAmount;
    private String mTitle;
    /**
     * Holds reward messages with the newest batch first, because each fetched batch is inserted at
     * index 0. CommentAdapter reads this list directly.
     */
    private List<RewradMessage.BodyEntity.RewradMessageItem> rewradMessageItems = new ArrayList<>();
    private ListView commentListView;
    private CommentAdapter commentAdapter;
    /**
     * Condition of the polling loop started in onPrepared. onDestroy clears it, which lets the
     * loop exit.
     */
    private boolean isRefresh = true;
    /**
     * Cursor sent as lastId on each poll. It starts at "0" and is replaced with the rewardId of
     * the first item in the latest non-empty batch.
     */
    private String mLastId = "0";
    /**
     * Tip amounts offered in the reward dialog. This stays null until the live-detail request
     * succeeds, and until then the dialog shows no amount buttons.
     */
    float[] rewardvalue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FULL_WAKE_LOCK keeps the screen on at full brightness. It is released in onPause and
        // acquired again in onResume, so it is held only while the activity is in the foreground.
        mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "mytag");
        mWakeLock.acquire();// 获取电源锁，播放期间保持屏幕常亮
        setContentView(R.layout.activity_showlive_detail);
    }

    @Override
    protected void initData() {
        mId = getIntent().getStringExtra("id");
        mTitle = getIntent().getStringExtra("title");
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The player must exist before getLiveFile, because that request's success callback calls
        // setSource, which uses mMediaPlayerWrapper.
        initMediaPlayer();
        getLiveDetailData();
        getLiveFile();
        commentAdapter = new CommentAdapter();
        commentListView.setAdapter(commentAdapter);
    }

    private void getLiveDetailData() {
        // Builds the detail URL by filling the live id, product code and device id into the
        // LIVEDETAIL format, in that order.
        String url = String.format(Constant.LIVEDETAIL, mId, Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG, "直播详情url=" + url);
        RequestManager.getInstance().getRequest(this, url, LiveDetailEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int id, String url) {
                if (object != null) {
                    LiveDetailEntity entity = (LiveDetailEntity) object;
                    if (entity != null) {
                        if (entity.getBody() != null) {
                            // Only the body is null-checked, so the nested live detail and user
                            // info objects are assumed to be present once a body exists.
                            String nickname = entity.getBody().getLiveDetail().getUserInfo().getNickname();
                            String userIcon = entity.getBody().getLiveDetail().getUserInfo().getHeadpic();
                            String popularity = entity.getBody().getLiveDetail().getPopularity();
                            rewardvalue = entity.getBody().getLiveDetail().getRewardvalue();
                            Utils.setUserImg(userIcon, masterIcon);
                            masterName.setText(nickname);
                            // Appends the fixed suffix to the raw popularity string, so a
                            // popularity of "120" displays as "120" followed by the suffix.
                            onlineNum.setText(popularity + "人在看");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int id, String error) {
                showToast(error);
            }
        });
    }

    private void getLiveFile() {
        // Requests the playable file for this live id. The result carries the stream URL.
        new RequestEngine().getLiveFile(this, VrLogininfo.getInstance().getUid(), mId, "1", "", new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int id, String url) {
                if (object != null) {
                    VideoFileEntity entity = (VideoFileEntity) object;
                    if (entity != null) {
                        if (entity.getBody() != null) {
                            if (entity.getBody().getData() != null) {
                                // The stream starts only after this request succeeds. If it fails,
                                // only a toast is shown and the player is never given a source.
                                mVideoFileInfo = entity.getBody().getData();
                                setSource(mVideoFileInfo.getUrl());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int id, String error) {
                showToast(error);
            }
        });
    }

    private void getRewardMessage(String lastId) {
        // The format call fills only the product code. The device id, liveId and lastId are
        // appended as plain query text after it.
        String url = String.format(Constant.REWARD_MESSAGE_LIST, Constant.PRODUCT_CODE) + Constant.DEVICEID + "&liveId=" + mId + "&lastId=" + lastId;
        RequestManager.getInstance().getRequest(this, url, RewradMessage.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int id, String url) {
                if (object != null) {
                    RewradMessage rewradMessage = (RewradMessage) object;
                    List<RewradMessage.BodyEntity.RewradMessageItem> list = rewradMessage.getBody().getList();
                    if (list != null) {
                        // Inserting at index 0 keeps the newest batch at the top. A poll that
                        // returns nothing leaves the list unchanged but still notifies the
                        // adapter.
                        rewradMessageItems.addAll(0, list);
                    }
                    commentAdapter.notifyDataSetChanged();
                    if (list != null && list.size() > 0) {
                        // The next poll sends the first item's rewardId as its cursor. For
                        // example, a batch whose first item has rewardId "57" makes the next
                        // request use lastId=57.
                        mLastId = rewradMessage.getBody().getList().get(0).getRewardId();
                    }
                }
            }

            // A failed poll is ignored. mLastId is unchanged, so the next cycle asks again from
            // the same cursor.
            @Override
            public void onFailure(int id, String error) {

            }
        });
    }


    @Override
    protected void setListener() {
        super.setListener();
        close.setOnClickListener(this);
        iv_eyeglass.setOnClickListener(this);
        mIvGyro.setOnClickListener(this);
        reWard.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mGlView = (GLSurfaceView) findViewById(R.id.showlive_gl_view);
        masterIcon = (ImageView) findViewById(R.id.showlive_master_icon);
        masterName = (TextView) findViewById(R.id.showlive_master_name);
        onlineNum = (TextView) findViewById(R.id.showlive_master_onlinenum);
        close = (ImageView) findViewById(R.id.showlive_close);
        mIvGyro = (ImageView) findViewById(R.id.iv_gyro);
        iv_eyeglass = (ImageView) findViewById(R.id.iv_eyeglass);
        reWard = (ImageView) findViewById(R.id.showlive_reward);
        commentListView = (ListView) findViewById(R.id.showlive_comment_listview);
    }

    private void initMediaPlayer() {
        mMediaPlayerWrapper = new MediaPlayerWrapper();
        // The library is bound to the GL view by id and renders the decoded frames. It starts in
        // normal display mode with motion interaction, the same values as the two mode fields.
        mVRLibrary = MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_MOTION)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        // The renderer creates the Surface, and the player draws into it. Frames
                        // reach the screen only after this callback hands the Surface to the
                        // player.
                        mMediaPlayerWrapper.getPlayer().setSurface(surface);
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        // Shows a short tag for motion mode, which is usually the case on devices
                        // without a usable gyroscope, and the numeric mode for anything else.
                        String tip = mode == MDVRLibrary.INTERACTIVE_MODE_MOTION
                                ? "onNotSupport:MOTION" : "onNotSupport:" + String.valueOf(mode);
                        showToast(tip);
                    }
                })
                .pinchEnabled(true)
                .projectionFactory(new CustomProjectionFactory())
                //去畸变
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f))
                .build(mGlView.getId());
        // The listeners below are attached after init, which implies init is what sets up the
        // player returned by getPlayer.
        mMediaPlayerWrapper.init();
        mMediaPlayerWrapper.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // set background to none after prepared.
                mGlView.setBackground(null);

                //开启线程轮播评论信息
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Polls immediately and then every 30 seconds. An interrupt only cuts the
                        // current sleep short; the loop keeps running while isRefresh is true.
                        while (isRefresh) {
                            try {
                                getRewardMessage(mLastId);
                                Thread.sleep(30 * 1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        });

        // The error listener maps the player's extra code to a toast and always returns true, so
        // the error counts as handled either way.
        mMediaPlayerWrapper.getPlayer().setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                String err = String.format("Play Error what=%d extra=%d",
                        what, extra);
                Logger.i(TAG, err);
                try {
                    if (mMediaPlayerWrapper.getPlayer() != null) {
                        // The four listed extra codes each get their own message; any other value,
                        // including 0, falls to the generic unknown-error toast.
                        switch (extra) {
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
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Passes the decoded frame size to the renderer so its texture matches the video. For
        // example, a 3840x1920 stream resizes the texture to 3840x1920.
        mMediaPlayerWrapper.getPlayer().setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                if (mVRLibrary != null) {
                    mVRLibrary.onTextureResize(width, height);
                }
            }
        });

        mMediaPlayerWrapper.getPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {

            }
        });

        mMediaPlayerWrapper.getPlayer().setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

            }
        });

        // Applies the same modes as the builder again, keeping the library in step with
        // mDisplay_mode and mInteractive_mode.
        mVRLibrary.switchDisplayMode(ShowLiveDetailActivity.this, MDVRLibrary.DISPLAY_MODE_NORMAL);
        mVRLibrary.switchInteractiveMode(ShowLiveDetailActivity.this, MDVRLibrary.INTERACTIVE_MODE_MOTION);
        mVRLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void setSource(String localPath) {
        // A null URL is ignored, so nothing is opened or prepared.
        if (null == localPath) return;
        // The source is opened and then prepared. onPrepared runs after preparation, removes the
        // placeholder background and starts the message polling.
        mMediaPlayerWrapper.openRemoteFile(localPath);
        mMediaPlayerWrapper.prepare();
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

    /**
     * Releases the renderer first and then the player, stopping playback before destroying it.
     * Both fields are nulled so later pause or resume calls become no-ops.
     */
    private void destroyPlayer() {
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
            mVRLibrary = null;
        }
        if (mMediaPlayerWrapper != null) {
            mMediaPlayerWrapper.stop();
            mMediaPlayerWrapper.onDestroy();
            mMediaPlayerWrapper = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        resumePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        pausePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the lock again in case onPause did not leave it released, because a held wake
        // lock would keep the screen on after the activity is gone.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        destroyPlayer();
        // Ends the message-polling loop; the loop checks this flag on each pass.
        isRefresh = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the display mode in step with the device orientation. Landscape means glasses mode
        // with the reward button and comment list hidden, and any other orientation restores
        // normal mode and shows both.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDisplay_mode = MDVRLibrary.DISPLAY_MODE_GLASS;
            iv_eyeglass.setImageResource(R.mipmap.icon_player_eyeglass_press);
            reWard.setVisibility(View.GONE);
            commentListView.setVisibility(View.GONE);
        } else {
            mDisplay_mode = MDVRLibrary.DISPLAY_MODE_NORMAL;
            iv_eyeglass.setImageResource(R.mipmap.icon_player_eyeglass_defult);
            reWard.setVisibility(View.VISIBLE);
            commentListView.setVisibility(View.VISIBLE);
        }

        if (mVRLibrary != null) {
            mVRLibrary.switchDisplayMode(this, mDisplay_mode);
            mVRLibrary.onOrientationChanged(this);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first requests portrait instead of leaving. Only a back press in
        // portrait runs the default handling.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }


    private void selectRewardAmount() {
        if (dialogCommon != null) {
            dialogCommon = null;
        }

        // A new dialog is built on every call, so its amount buttons always reflect the current
        // rewardvalue.
        dialogCommon = new MyDialog(this, R.style.dialog_headsetting);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_select_reward, null);
        // The minimum width is far larger than any screen, so the layout asks for the full width
        // the dialog window allows.
        layout.setMinimumWidth(10000);
        WindowManager.LayoutParams attributes = dialogCommon.getWindow().getAttributes();
        attributes.x = 0;
        attributes.y = -1000;
        attributes.gravity = Gravity.BOTTOM;
        dialogCommon.onWindowAttributesChanged(attributes);

        radioGroupEx = (RadioGroupEx) layout.findViewById(R.id.dasha_radiogroup);
        // When no amounts have loaded yet, no buttons are added and rewardAmount keeps its
        // previous value, which starts at 0.
        if (rewardvalue != null) {
            for (int i = 0; i < rewardvalue.length; i++) {
                RadioButton radioButton = new RadioButton(this);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.control_size_94), getResources().getDimensionPixelSize(R.dimen.control_size_40));
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.control_size_13);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.control_size_12);
                radioButton.setText(rewardvalue[i] + "元");
                radioButton.setTextSize(16);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setTextColor(getResources().getColor(R.color.white));
                radioButton.setBackgroundResource(R.drawable.radiobutton_selector);
                radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                radioButton.setLayoutParams(params);
                // Button ids are the array index plus 100, and the checked-change listener below
                // reverses this. For example, id 102 selects rewardvalue[2].
                radioButton.setId(i + 100);
                radioGroupEx.addView(radioButton);
                // Preselecting the first amount also stores it, so paying without touching any
                // button charges rewardvalue[0].
                if (i == 0) {
                    rewardAmount = rewardvalue[i];
                    radioButton.setChecked(true);
                }
            }
        }

        radioGroupEx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (rewardvalue != null) {
                    for (int i = 0; i < rewardvalue.length; i++) {
                        // Finds the index whose id matches the checked id. An id outside the range
                        // 100 to length+99 leaves rewardAmount unchanged.
                        if (id == i + 100) {
                            rewardAmount = rewardvalue[i];
                            break;
                        }
                    }
                }
            }
        });

        LinearLayout zhifubao = (LinearLayout) layout.findViewById(R.id.dialog_zhifubao);
        LinearLayout weixin = (LinearLayout) layout.findViewById(R.id.dialog_weixin);
        // The two pay-way codes are sent to the server as given. On success, "102" leads to the
        // Alipay branch and "101" leads to the WeChat branch.
        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPayOrder("102");
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPayOrder("101");
            }
        });
        dialogCommon.setCanceledOnTouchOutside(true);
        dialogCommon.setContentView(layout);
        dialogCommon.show();
    }

    /**
     * Shows a progress dialog, then asks the server to create an order for the chosen pay way with
     * uid, liveId and the current amount. The response either starts the matching SDK or shows the
     * server's message.
     */
    private void getPayOrder(final String payWay) {
        pd = new ProgressDialog(this);
        pd.setMessage("正在支付订单...");
        pd.show();
        String uid = VrLogininfo.getInstance().getUid();
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("uid", uid));
        params.add(new ParamList.Parameter("liveId", mId));
        // The float is sent in its Java string form, so an amount of 5 is sent as "5.0".
        params.add(new ParamList.Parameter("price", rewardAmount + ""));
        Logger.i(TAG, "getPayOrder---lid=" + mId);
        new RequestEngine().getRewardPayOrder(this, uid, mId, payWay, params, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int id, String url) {
                // The progress dialog is closed before the response is examined, so it disappears
                // whether or not an order came back.
                dismiss();
                if (object != null) {
                    PayOrderEntity entity = (PayOrderEntity) object;
                    if (entity != null && entity.getBody() != null && entity.getBody().getData() != null) {
                        PayOrderEntity.PayOrder payOrder = entity.getBody().getData();
                        // An empty result field means the order was created. Any non-empty result
                        // text is shown to the user and no payment starts.
                        if (TextUtils.isEmpty(payOrder.getResult())) {
                            if ("102".equals(payWay)) {
                                //支付宝支付
                                getAlipay(payOrder.getPayno(), payOrder.getCallbackurl());
                            } else if ("101".equals(payWay)) {
                                //微信支付
                                if (mApi != null) {
                                    PayReq req = WeixinUtils.getPayReq(payOrder);
                                    // The listener is registered before the request is sent, so
                                    // the WeChat callback has somewhere to deliver its result
                                    // code.
                                    WeixinUtils.setmOnPayListener(mOnPayListener);
                                    mApi.registerApp("YOUR_WECHAT_APP_ID");
                                    mApi.sendReq(req);
                                }
                            }
                        } else {
                            showToast(payOrder.getResult());
                        }
                    } else {
                        showToast("服务器生成订单失败");
                    }
                }
            }

            @Override
            public void onFailure(int id, String error) {
                // On request failure the error is only logged; the user sees the progress dialog
                // close with no toast.
                dismiss();
                Logger.i(TAG, error);
            }
        });
    }

    /**
     * Receives the WeChat payment result code. A success refreshes the user info and fetches
     * reward messages right away, without waiting for the next 30-second poll.
     */
    private WeixinUtils.OnPayListener mOnPayListener = new WeixinUtils.OnPayListener() {
        @Override
        public void onPayListener(int payCode) {
            // Unregisters itself first, so one payment request yields at most one handled
            // callback.
            WeixinUtils.setmOnPayListener(null);
            switch (payCode) {
                case 0: // ERR_OK
                    showToast("支付成功");
                    RequestEngine mRequest = new RequestEngine();
                    mRequest.getUserInfoByToken(ShowLiveDetailActivity.this);
                    getRewardMessage(mLastId);
                    break;
                case -2: // ERR_USER_CANCEL
                    showToast("取消支付");
                    break;
                case -1: // ERR_COMM
                    showToast("支付失败");
                    break;
                default:
                    break;
            }
            // The amount dialog is closed after any result code, including unknown ones.
            if (dialogCommon != null) {
                dialogCommon.dismiss();
            }
        }
    };

    /**
     * Safe to call repeatedly: it dismisses the progress dialog only if it is showing, then drops
     * the reference.
     */
    private void dismiss() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            pd = null;
        }
    }

    /**
     * The handler is created as a field of the activity, so it uses the looper of the thread that
     * builds the activity. The pay thread posts to it so the result is handled off the pay thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Only what=0 is handled, and that is the code getAlipay uses. Its obj is the
                    // result map returned by authV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast("支付成功");
                        RequestEngine mRequest = new RequestEngine();
                        mRequest.getUserInfoByToken(ShowLiveDetailActivity.this);
                        getRewardMessage(mLastId);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showToast("支付失败");
                    }
                    if (dialogCommon != null) {
                        dialogCommon.dismiss();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 支付宝支付
     */
    private void getAlipay(final String orderNo, final String notifyurl) {
        // Builds the signed order string and calls authV2, which blocks until the SDK returns a
        // result map. That map is posted to mHandler as what=0.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The order uses the live title as subject, the current rewardAmount as price, and
                // the server's order number and callback URL.
                String orderInfo = AlipayUtils.getPayInfo(mTitle, "直播打赏", rewardAmount + "", orderNo, notifyurl);
                AuthTask authTask = new AuthTask(ShowLiveDetailActivity.this);
                // 获取结果并交给主线程处理
                Map<String, String> result = authTask.authV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gyro:
                // Toggles between motion and touch interaction and swaps the gyro icon to match.
                // The new mode is then pushed to the renderer.
                if (mInteractive_mode == MDVRLibrary.INTERACTIVE_MODE_MOTION) {
                    mInteractive_mode = MDVRLibrary.INTERACTIVE_MODE_TOUCH;
                    mIvGyro.setImageResource(R.mipmap.icon_player_gyro_defult);
                } else {
                    mInteractive_mode = MDVRLibrary.INTERACTIVE_MODE_MOTION;
                    mIvGyro.setImageResource(R.mipmap.icon_player_gyro_press);
                }
                if (mVRLibrary != null) {
                    mVRLibrary.switchInteractiveMode(this, mInteractive_mode);
                }
                break;
            case R.id.iv_eyeglass:
                // Switching to glasses mode hides the reward and comment views and requests
                // landscape, and switching back restores them and requests portrait.
                if (mDisplay_mode == MDVRLibrary.DISPLAY_MODE_NORMAL) {
                    mDisplay_mode = MDVRLibrary.DISPLAY_MODE_GLASS;
                    iv_eyeglass.setImageResource(R.mipmap.icon_player_eyeglass_press);
                    reWard.setVisibility(View.GONE);
                    commentListView.setVisibility(View.GONE);
                    toLand();
                } else {
                    mDisplay_mode = MDVRLibrary.DISPLAY_MODE_NORMAL;
                    iv_eyeglass.setImageResource(R.mipmap.icon_player_eyeglass_defult);
                    reWard.setVisibility(View.VISIBLE);
                    commentListView.setVisibility(View.VISIBLE);
                    toPortrait();
                }
                // The display mode is applied right away. The orientation change that follows
                // applies the same mode again through onConfigurationChanged.
                if (mVRLibrary != null) {
                    mVRLibrary.switchDisplayMode(this, mDisplay_mode);
                }
                break;
            case R.id.showlive_close:
                finish();
                break;
            case R.id.showlive_reward:
                // Tipping needs a logged-in user. Otherwise LoginActivity opens and the dialog is
                // not shown, so the viewer must tap reward again after logging in.
                if (VrLogininfo.getInstance().isLogin(this)) {
                    selectRewardAmount();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Only getCount and getView drive the list. getItem returns null and getItemId returns 0 for
     * every position.
     */
    public class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rewradMessageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated for every call and convertView is never reused.
            View view = View.inflate(ShowLiveDetailActivity.this, R.layout.item_reward_comment, null);

            ImageView userIcon = (ImageView) view.findViewById(R.id.item_comment_user_icon);
            TextView userName = (TextView) view.findViewById(R.id.item_comment_user_name);
            TextView money = (TextView) view.findViewById(R.id.item_comment_money);

            // Position 0 is the newest message, because batches are inserted at the head of the
            // list.
            RewradMessage.BodyEntity.RewradMessageItem messageItem = rewradMessageItems.get(position);

            Utils.setUserImg(messageItem.getUser().getHeadpic(), userIcon);
            userName.setText(messageItem.getUser().getNickname());
            money.setText(messageItem.getAmount());

            return view;
        }
    }

}
