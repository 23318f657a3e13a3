/*
 * Wraps one IjkMediaPlayer with a status value (idle, preparing, prepared, started, stopped) so
 * that prepareAsync, start and stop are only issued from states that allow them. Callers run init,
 * openRemoteFile and prepare in that order. onPrepared then starts playback unless onPause has set
 * the paused flag, and passes the event on to the optional listener. onPause and onResume map the
 * screen lifecycle onto pause and start. onDestroy stops playback, detaches the surface, releases
 * the player and nulls it.
 */
package com.v1.vr.activity;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The ijk player behind the VR views of the detail screens. It keeps the player's state so each
 * call is made only in a state where the player allows it, starts playback as soon as the player
 * is prepared, then tells the listener set with setPreparedListener.
 */
public class MediaPlayerWrapper implements IMediaPlayer.OnPreparedListener {

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PREPARING = 1;
    private static final int STATUS_PREPARED = 2;
    private static final int STATUS_STARTED = 3;
    private static final int STATUS_STOPPED = 4;

    private IMediaPlayer mPlayer;
    private IMediaPlayer.OnPreparedListener mPreparedListener;
    /**
     * A pause does not change this value: it stays STARTED, so a later start() can resume.
     */
    private int mStatus = STATUS_IDLE;
    /**
     * Set by onPause and cleared by onResume; it decides whether onPrepared starts playback.
     */
    private boolean mPaused;

    public void init() {
        mStatus = STATUS_IDLE;
        mPlayer = new IjkMediaPlayer();
        mPlayer.setOnPreparedListener(this);
    }

    public IMediaPlayer getPlayer() {
        return mPlayer;
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
        mPreparedListener = preparedListener;
    }

    public void openRemoteFile(String url) {
        try {
            // If setDataSource throws, only the stack trace is printed; the status stays IDLE, so
            // prepare() still calls prepareAsync.
            mPlayer.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void prepare() {
        if (mPlayer == null) return;
        // Preparation is only issued from IDLE or STOPPED; a second call while PREPARING is
        // ignored.
        if (mStatus == STATUS_IDLE || mStatus == STATUS_STOPPED) {
            mPlayer.prepareAsync();
            mStatus = STATUS_PREPARING;
        }
    }

    public void stop() {
        if (mPlayer == null) return;
        if (mStatus == STATUS_STARTED || mStatus == STATUS_PREPARED) {
            mPlayer.stop();
            mStatus = STATUS_STOPPED;
        }
    }

    private void pause() {
        if (mPlayer == null) return;
        // The status is left at STARTED so that onResume's start() can continue playback.
        if (mPlayer.isPlaying() && mStatus == STATUS_STARTED) {
            mPlayer.pause();
        }
    }

    private void start() {
        if (mPlayer == null) return;
        // From IDLE or PREPARING this does nothing; onPrepared calls it again once the player is
        // ready.
        if (mStatus == STATUS_PREPARED || mStatus == STATUS_STARTED) {
            mPlayer.start();
            mStatus = STATUS_STARTED;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        mStatus = STATUS_PREPARED;
        // Example: the screen is paused while preparing, so the status becomes PREPARED without a
        // start; the next onResume calls start and playback begins.
        if (!mPaused) start();
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared(mp);
        }
    }

    public void onPause() {
        mPaused = true;
        pause();
    }

    public void onResume() {
        mPaused = false;
        start();
    }

    public void onDestroy() {
        stop();
        if (mPlayer != null) {
            // The surface is detached before release, and the null assignment makes every later
            // call return at its null check.
            mPlayer.setSurface(null);
            mPlayer.release();
        }
        mPlayer = null;
    }
}
