// Stand-in for the plugin's VLC player (org.videolan.libvlc): no VLC here, so nothing is decoded or drawn.
// It keeps the player's state and reports the events UniversalMediaPlayer queues for Unity, in VLC's order:
// Opening, Buffering (100) and Playing on the first play, Playing again after a pause, Paused and Stopped.
// Nothing is read from the source, so it plays as a live stream: no duration, time or picture size, not
// seekable, never ended. There are no audio or subtitle tracks, and a subtitle file is refused.
package qualetec.universalmediaplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.Surface;

public class MediaPlayerVLC implements MediaPlayerBase {

    private boolean mHasSource;

    private OnEventListener mOnEventListener;

    private boolean mStarted;
    private boolean mIsReady;
    private boolean mIsPlaying;
    private boolean mIsReleased;

    private int mVolume = 100;
    private float mPlaybackRate = 1;

    /** options are VLC's player options (":network-caching=..." and the like); the stand-in has no use for them. */
    public MediaPlayerVLC(Context context, String[] options) {
    }

    @Override
    public void setVideoSurface(Surface surface) {
    }

    @Override
    public void setDataSource(Uri path) {
        mHasSource = true;
        mStarted = false;
    }

    @Override
    public void setDataSource(AssetFileDescriptor afd) {
        mHasSource = true;
        mStarted = false;
    }

    /** Nothing moves, so there is no progress to report. */
    @Override
    public void onUpdate() {
    }

    @Override
    public boolean play() {
        if (mIsReleased || !mHasSource) {
            return false;
        }
        if (!mStarted) {
            mStarted = true;
            report(PlayerStates.Opening, null);
            mIsReady = true;
            report(PlayerStates.Buffering, 100f);
        } else if (mIsPlaying) {
            return true;
        }
        mIsPlaying = true;
        report(PlayerStates.Playing, null);
        return true;
    }

    @Override
    public void pause() {
        if (mIsPlaying) {
            mIsPlaying = false;
            report(PlayerStates.Paused, null);
        }
    }

    @Override
    public void stop() {
        mStarted = false;
        mIsReady = false;
        mIsPlaying = false;
        report(PlayerStates.Stopped, null);
    }

    @Override
    public void release() {
        mIsReleased = true;
        mIsReady = false;
        mIsPlaying = false;
    }

    @Override
    public long duration() {
        return 0;
    }

    @Override
    public void setVolume(int value) {
        mVolume = value;
    }

    @Override
    public int getVolume() {
        return mVolume;
    }

    @Override
    public int getAudioTracksLength() {
        return 0;
    }

    @Override
    public int getAudioTrackId(int index) {
        return -1;
    }

    @Override
    public String getAudioTrackName(int index) {
        return "";
    }

    @Override
    public int getAudioTrack() {
        return -1;
    }

    @Override
    public void setAudioTrack(int index) {
    }

    @Override
    public int getSpuTracksLength() {
        return 0;
    }

    @Override
    public int getSpuTrackId(int index) {
        return -1;
    }

    @Override
    public String getSpuTrackName(int index) {
        return "";
    }

    @Override
    public int getSpuTrack() {
        return -1;
    }

    @Override
    public void setSpuTrack(int index) {
    }

    @Override
    public boolean setSubtitleFile(String path) {
        return false;
    }

    /** Not seekable. */
    @Override
    public void setTime(long value) {
    }

    @Override
    public long getTime() {
        return 0;
    }

    /** Not seekable. */
    @Override
    public void setPosition(float value) {
    }

    @Override
    public float getPosition() {
        return 0f;
    }

    @Override
    public boolean isPlaying() {
        return mIsPlaying;
    }

    @Override
    public boolean isReady() {
        return mIsReady;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public boolean isReleased() {
        return mIsReleased;
    }

    @Override
    public void setPlaybackRate(float value) {
        if (value > 0) {
            mPlaybackRate = value;
        }
    }

    @Override
    public float getPlaybackRate() {
        return mPlaybackRate;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    private void report(PlayerStates state, Object arg) {
        if (mOnEventListener != null) {
            mOnEventListener.onEventListener(state, arg);
        }
    }
}
