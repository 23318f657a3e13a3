/*
 * Plays one video full screen in landscape, rendered through MDVRLibrary onto a GLSurfaceView from
 * an ijk player held by MediaPlayerWrapper. initData builds the VR library, creates the player,
 * attaches size, error and completion listeners, then opens and prepares the "url" extra. The VR
 * library's surface callback hands its surface to that same player, so both objects share one
 * video path. Resume and pause are forwarded to both, and onDestroy releases both and nulls the
 * fields. The activity finishes when playback completes or when lay_result is tapped.
 */
package com.v1.vr.activity;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import com.asha.vrlib.MDVRLibrary;
import com.v1.vr.R;
import com.v1.vr.interfaces.CustomProjectionFactory;
import com.v1.vr.utils.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 全屏播放: 播放 url (本地缓存文件或我的视频地址), 标题为 title; 与详情页相同的 MediaPlayerWrapper + MDVRLibrary
 */
public class FullScreenPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The VR library draws into this view; build() below receives its id, so initView must have
     * set it before initData runs.
     */
    private GLSurfaceView mGlView;
    private MediaPlayerWrapper mMediaPlayerWrapper;
    private MDVRLibrary mVRLibrary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toLand();
        setContentView(R.layout.activity_fullscreen_player);
    }

    @Override
    protected String getActivityTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        mGlView = (GLSurfaceView) findViewById(R.id.gl_player);
    }

    @Override
    protected void initData() {
        // The wrapper exists before the VR library is built because the surface callback reads
        // mMediaPlayerWrapper when it fires, not when it is created.
        mMediaPlayerWrapper = new MediaPlayerWrapper();
        mVRLibrary = MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH)
                // 陀螺仪转动视角, 没有陀螺仪时也可触摸拖动
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        // The surface the VR library renders from becomes the player's video
                        // output; getPlayer() returns null until init() below has run.
                        mMediaPlayerWrapper.getPlayer().setSurface(surface);
                    }
                })
                .pinchEnabled(true)
                .projectionFactory(new CustomProjectionFactory())
                .build(mGlView.getId());
        // init() creates the IjkMediaPlayer, so the listeners below must be attached after it, or
        // getPlayer() would return null.
        mMediaPlayerWrapper.init();
        mMediaPlayerWrapper.getPlayer().setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                if (mVRLibrary != null) {
                    // The texture is resized to the decoded frame size, for example 3840 and 1920
                    // for a 3840x1920 stream; the sample aspect values are not used.
                    mVRLibrary.onTextureResize(width, height);
                }
            }
        });
        mMediaPlayerWrapper.getPlayer().setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Returning true reports the error as handled; the error path only logs and shows
                // a toast and does not close the screen itself.
                Logger.i(TAG, String.format("Play Error what=%d extra=%d", what, extra));
                showToast("视频播放失败");
                return true;
            }
        });
        mMediaPlayerWrapper.getPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // The screen closes when playback reaches its end.
                finish();
            }
        });
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the wrapper idle and never prepared, so later onResume
        // calls reach start() but do nothing.
        if (TextUtils.isEmpty(url)) {
            showToast("视频地址为空");
            return;
        }
        mMediaPlayerWrapper.openRemoteFile(url);
        // Preparation is asynchronous; the wrapper's onPrepared starts playback unless the screen
        // was paused in the meantime.
        mMediaPlayerWrapper.prepare();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lay_result).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_result:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both fields are null after onDestroy, hence the checks in each lifecycle method.
        if (mVRLibrary != null) {
            mVRLibrary.onResume(this);
        }
        if (mMediaPlayerWrapper != null) {
            mMediaPlayerWrapper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVRLibrary != null) {
            mVRLibrary.onPause(this);
        }
        if (mMediaPlayerWrapper != null) {
            // The wrapper records the pause, so a prepare that finishes while paused does not
            // start playback.
            mMediaPlayerWrapper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
            mVRLibrary = null;
        }
        if (mMediaPlayerWrapper != null) {
            // stop() runs first; the stop() inside onDestroy() then finds the STOPPED status and
            // does nothing.
            mMediaPlayerWrapper.stop();
            mMediaPlayerWrapper.onDestroy();
            mMediaPlayerWrapper = null;
        }
    }
}
