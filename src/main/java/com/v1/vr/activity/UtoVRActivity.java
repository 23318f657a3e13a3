/*
 * Plays a video from the "url" extra with UVMediaPlayer, in forced landscape, holding a full wake
 * lock while the screen is in the foreground. initData builds the player on lay_player, and the
 * player later calls createEnv with a Surface. createEnv either initializes the player on the main
 * handler, attaching listeners and setting the source, or just swaps the surface if the player is
 * already initialized. Player callbacks drive the UI: updateProgress feeds the seek bar through
 * handleProgress, state changes refresh the duration and toggle a buffering animation, and the
 * toolbar toggles gyro, dual screen and play/pause.
 */
package com.v1.vr.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.utovr.player.UVEventListener;
import com.utovr.player.UVInfoListener;
import com.utovr.player.UVMediaPlayer;
import com.utovr.player.UVMediaType;
import com.utovr.player.UVPlayerCallBack;
import com.utovr.player.UVReaderType;
import com.v1.vr.R;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;

public class UtoVRActivity extends BaseActivity implements UVPlayerCallBack {
    private UVMediaPlayer mMediaplayer = null;
    /**
     * Created in onCreate; player initialization and toasts are posted through it.
     */
    private Handler handler = null;
    private String mUrl;
    /**
     * Formatted total duration. It stays null until setInfo runs, and handleProgress ignores
     * positions until then.
     */
    private String videoTimeString = null;
    protected ToggleButton gyroBtn;
    protected ToggleButton screenBtn;
    private ToggleButton playpauseBtn;
    protected SeekBar time_Seekbar;
    protected TextView time_TextView;
    /**
     * Receives the positions sent by updateProgress, truncated to int in arg1; negative values are
     * ignored.
     */
    public Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.arg1;
            if (position >= 0 && videoTimeString != null) {
                time_Seekbar.setProgress(position);
                String cur = Utils.getShowTime(position);
                time_TextView.setText(cur + "/" + videoTimeString);
            }
        }
    };
    /**
     * Acquired in onCreate and again in onResume if not held, and released in onPause and
     * onDestroy, so it is held only while the activity is in the foreground.
     */
    private PowerManager.WakeLock mWakeLock = null;// 控制屏幕敞亮
    /**
     * True while the buffering image may be showing, which includes the start. The first state-4
     * event or load completion hides the image and clears the flag.
     */
    private boolean bufferResume = true;
    /**
     * Set only after setSource succeeds, so the buffering animation never appears before a source
     * is set.
     */
    private boolean needBufferAnim = false;
    private ImageView imgBuffer;
    /**
     * MP4 by default; initData replaces it based on the "flag" extra.
     */
    private UVMediaType mMediaType = UVMediaType.UVMEDIA_TYPE_MP4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        handler = new Handler();
        PowerManager pw = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pw.newWakeLock(
                PowerManager.FULL_WAKE_LOCK,
                "mytag");// 创建管理器
        mWakeLock.acquire();// 获取锁
        setContentView(R.layout.activity_utovr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause released the lock, so it is reacquired here. On the first resume after onCreate
        // it is already held, so it is not acquired twice.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

        if (null != mMediaplayer) {
            mMediaplayer.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (null != mMediaplayer) {
            mMediaplayer.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWakeLock.isHeld()) {
            mWakeLock.release();// 关闭屏幕敞亮
        }
        if (mMediaplayer != null) {
            mMediaplayer.release(); // 关闭视频资源
        }
    }


    @Override
    protected void initView() {
        gyroBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_gyro);
        screenBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_screen);
        playpauseBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_playpause);
        time_Seekbar = (SeekBar) findViewById(R.id.video_toolbar_time_seekbar);
        imgBuffer = (ImageView) findViewById(R.id.video_imgBuffer);
        time_TextView = (TextView) findViewById(R.id.video_toolbar_time_tv);
    }

    @Override
    protected void setListener() {
        gyroBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaplayer != null) {
                    // After toggling, the button is set from the player's reported gyro state, so
                    // the button shows what the player actually accepted.
                    mMediaplayer.setGyroEnabled(!mMediaplayer.isGyroEnabled());
                    gyroBtn.setChecked(mMediaplayer.isGyroEnabled());
                }
            }
        });
        screenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaplayer != null) {
                    // Turning dual screen on forces gyro on and locks the gyro button. Turning it
                    // off turns gyro off and unlocks the button.
                    boolean isScreen = !mMediaplayer.isDualScreenEnabled();
                    mMediaplayer.setDualScreenEnabled(isScreen);
                    if (isScreen) {
                        mMediaplayer.setGyroEnabled(true);
                        gyroBtn.setChecked(true);
                        gyroBtn.setEnabled(false);
                    } else {
                        mMediaplayer.setGyroEnabled(false);
                        gyroBtn.setChecked(false);
                        gyroBtn.setEnabled(true);
                    }
                }
            }
        });
        playpauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton flips its checked state before onClick runs, so checked here
                // means the user has just asked to pause.
                if (((ToggleButton) v).isChecked()) {// 播放暂停状态 设置暂停和继续
                    if (mMediaplayer != null && mMediaplayer.isInited()) {
                        mMediaplayer.pause();
                    }
                } else {
                    if (mMediaplayer != null && mMediaplayer.isInited()) {
                        mMediaplayer.play();
                    }
                }
            }
        });
        time_Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the thumb is released. Progress uses the same units as the
                // duration that setInfo set as max.
                if (mMediaplayer != null && mMediaplayer.isInited()) {
                    mMediaplayer.seekTo((long) seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            /**
             * progress —— 当前进度值。 该参数的取值范围在0-max之间。 fromUser —
             * 如果该变化是用户引起的，返回true，否则，返回false。
             */
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        Logger.i(TAG, "URL==" + mUrl);
        // A flag of 0, or no extra, selects MP4; any other value selects M3U8, e.g. flag 1 gives
        // M3U8.
        int flag = intent.getIntExtra("flag", 0);
        if (flag == 0) {
            mMediaType = UVMediaType.UVMEDIA_TYPE_MP4;
        } else {
            mMediaType = UVMediaType.UVMEDIA_TYPE_M3U8;
        }
        RelativeLayout rlPlayView = (RelativeLayout) findViewById(R.id.lay_player);
        // The player is only constructed here; it is initialized later in createEnv, once a
        // surface is available.
        mMediaplayer = new UVMediaPlayer(this, rlPlayView);

        RelativeLayout bottomToolbar = (RelativeLayout) findViewById(R.id.video_rlToolbar);
        RelativeLayout resultToolbar = (RelativeLayout) findViewById(R.id.lay_resultToolbar);
        ImageView iv_result = (ImageView) findViewById(R.id.iv_result);
        mMediaplayer.setToolbar(bottomToolbar, resultToolbar, iv_result);
    }

    @Override
    public void createEnv(final Surface surface) {
        // 视频处于暂停状态和播发状态改变surface环境时调用此方法更换surface
        if (mMediaplayer != null && mMediaplayer.isInited()) {
            mMediaplayer.setSurface(surface);
            return;
        }

        // 初始化播发器
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mMediaplayer.initPlayer();
                    mMediaplayer.setListener(mListener); // 注册播放器状态改变监听
                    mMediaplayer.setSurface(surface); // 设置视轻播放窗口
                    mMediaplayer.setInfoListener(mInfoListener);
                    // The inner catch isolates a setSource failure so needBufferAnim stays false.
                    // The outer catch logs any other failure from initialization or listener
                    // setup.
                    try {
                        mMediaplayer.setSource(mMediaType, mUrl);
                        needBufferAnim = true;
                    } catch (IllegalStateException t) {
                        Logger.e(TAG,"createEnv():media setSource failed");
                        t.printStackTrace();
                    }
                } catch (Exception e) {
                    Logger.i(TAG, "createEnv():" + e.getMessage());
                }
            }
        });
    }

    /**
     * 监听器改变
     */
    private UVEventListener mListener = new UVEventListener() {
        @Override
        public void onError(Exception e, int ErrType) {
            // Maps ErrType codes to toast texts. Codes 2 to 4 share one message, and unknown codes
            // get a generic toast.
            switch (ErrType) {
                case 1:
                    toast("网络超时");
                    break;
                case 2:
                case 3:
                case 4:
                    toast("检查代码setSource参数UVMediaType是否正确或不支持该视频格式");
                    break;
                case 5:
                    toast("WriteError");
                    break;
                case 6:
                    toast("获得数据失败");
                    break;
                default:
                    toast("onError");
                    break;
            }

        }

        @Override
        public void onGyroCtrl(int type, String identifier) {
            // Only sets the play/pause button's checked state; setChecked does not fire its click
            // listener, so neither play nor pause is called from here.
            switch (type) {
                case 1:
                    playpauseBtn.setChecked(false);
                    break;
                case 2:
                    playpauseBtn.setChecked(true);
                    break;
            }
        }

        @Override
        public void onRenderTypeChanged(UVReaderType type) {
        }

        @Override
        public void onStateChanged(int playbackState) {
            Logger.i(TAG, "onStateChanged():" + playbackState);
            switch (playbackState) {
                // State 4 refreshes the duration through setInfo and hides the buffering image if
                // it was showing.
                case 4:
                    setInfo();
                    if (bufferResume) {
                        bufferResume = false;
                        setBufferVisibility(false);
                    }
                    break;
                // State 3 shows the buffering animation only after a source was set and while the
                // player reports playing. It also sets bufferResume so the next state-4 event or
                // load completion hides the animation.
                case 3:
                    if (needBufferAnim && mMediaplayer != null
                            && mMediaplayer.isPlaying()) {
                        bufferResume = true;
                        setBufferVisibility(true);
                    }
                    break;
                case 5:
                    // State 5 seeks back to position 0.
                    mMediaplayer.seekTo(0);
                    break;
                default:
                    break;
            }
        }


        /**
         * 视频大小改变
         */
        @Override
        public void onVideoSizeChanged(int width, int height) {

        }
    };

    private UVInfoListener mInfoListener = new UVInfoListener() {

        @Override
        public void onLoadStarted() {

        }

        @Override
        public void onLoadCompleted() {
            if (bufferResume) {
                bufferResume = false;
                setBufferVisibility(false);
            }
            // Secondary progress shows the buffered position, in the same units as the max that
            // setInfo set.
            time_Seekbar.setSecondaryProgress((int) mMediaplayer.getBufferedPosition());
        }

        @Override
        public void onBandwidthSample(int elapsedMs, long bytes,
                                      long bitratePerSecond) {

        }

    };

    @Override
    public void updateProgress(long CurPostion) {
        // The position travels through handleProgress so the views are updated on that handler's
        // thread. A value larger than the int range wraps, and if it turns negative it is ignored.
        Message msg = handleProgress.obtainMessage(0, (int) CurPostion, 0);
        handleProgress.sendMessage(msg);
    }

    /**
     * Resets only when the duration differs from the seek bar max, so repeated state-4 events keep
     * the current progress. For example, a first duration of 120000 sets max to 120000, progress
     * to 0, and the text to "00:00:00/" plus the formatted total.
     */
    public void setInfo() {
        int duration = 0;
        if (mMediaplayer != null) {
            duration = (int) mMediaplayer.getDuration();
        }
        if (duration != time_Seekbar.getMax()) {
            time_Seekbar.setProgress(0);
            time_Seekbar.setMax(duration);
            videoTimeString = Utils.getShowTime(duration);
            time_TextView.setText("00:00:00/" + videoTimeString);
        }
    }

    /**
     * Posts the toast through the handler so listener callbacks can show it from any thread.
     */
    private void toast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UtoVRActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts the frame animation when showing the image, and stops it before hiding the image.
     */
    private void setBufferVisibility(boolean Visible) {
        if (Visible) {
            imgBuffer.setVisibility(View.VISIBLE);
            Utils.startImageAnim(imgBuffer, R.drawable.play_buffer_anim);
        } else {
            Utils.stopImageAnim(imgBuffer);
            imgBuffer.setVisibility(View.GONE);
        }
    }
}
