// Stand-in for the plugin's VLC player (org.videolan.libvlc): no VLC here, so nothing is decoded or drawn.
// It accepts the source and the surface, keeps a playback clock (scaled by the playback rate) and reports the
// events UniversalMediaPlayer queues for Unity, in VLC's order: Opening, Buffering (100) and Playing on play,
// Paused, Stopped, PositionChanged/TimeChanged from onUpdate, and EndReached when the clock reaches the end.
// Duration and picture size come from the platform's MediaMetadataRetriever for the source; when it knows
// nothing (a live stream) the duration is 0, the media is not seekable and playback never ends. There are no
// audio or subtitle tracks, and a subtitle file is refused.
package qualetec.universalmediaplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Surface;

import java.util.HashMap;

public class MediaPlayerVLC implements MediaPlayerBase {

    private final Context mContext;
    private Surface mSurface;
    private boolean mHasSource;

    private OnEventListener mOnEventListener;

    private long mDuration;
    private int mVideoWidth;
    private int mVideoHeight;

    private boolean mStarted;
    private boolean mIsReady;
    private boolean mIsPlaying;
    private boolean mIsReleased;
    private boolean mEndReached;

    /** Position at the last start, pause, seek or rate change, and the uptime it was taken at. */
    private long mBaseTime;
    private long mStartedAt;
    /** Time at the last progress report, so onUpdate reports only real movement. */
    private long mReportedTime;

    private int mVolume = 100;
    private float mPlaybackRate = 1;

    /** options are VLC's player options (":network-caching=..." and the like); the stand-in has no use for them. */
    public MediaPlayerVLC(Context context, String[] options) {
        mContext = context;
    }

    @Override
    public void setVideoSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void setDataSource(Uri path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = path.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(path.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(mContext, path);
            }
            readMetadata(retriever);
        } catch (RuntimeException e) {
            readMetadata(null);
        } finally {
            releaseQuietly(retriever);
        }
        mHasSource = true;
        mStarted = false;
    }

    /** The caller closes afd right after this call, so everything is read from it here. */
    @Override
    public void setDataSource(AssetFileDescriptor afd) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            readMetadata(retriever);
        } catch (RuntimeException e) {
            readMetadata(null);
        } finally {
            releaseQuietly(retriever);
        }
        mHasSource = true;
        mStarted = false;
    }

    @Override
    public void onUpdate() {
        if (!mIsReady || mOnEventListener == null) {
            return;
        }
        long time = getTime();
        if (Math.abs(time - mReportedTime) > 265) {
            mReportedTime = time;
            mOnEventListener.onEventListener(PlayerStates.PositionChanged, getPosition());
            mOnEventListener.onEventListener(PlayerStates.TimeChanged, time);
        }
        if (mIsPlaying && mDuration > 0 && time >= mDuration) {
            mBaseTime = mDuration;
            mIsPlaying = false;
            mEndReached = true;
            mOnEventListener.onEventListener(PlayerStates.EndReached, null);
        }
    }

    @Override
    public boolean play() {
        if (mIsReleased || !mHasSource) {
            return false;
        }
        if (!mStarted) {
            mStarted = true;
            report(PlayerStates.Opening, null);
            mBaseTime = 0;
            mReportedTime = 0;
            mEndReached = false;
            mIsReady = true;
            report(PlayerStates.Buffering, 100f);
        } else if (mIsPlaying) {
            return true;
        } else if (mEndReached) {
            mBaseTime = 0;
            mEndReached = false;
        }
        mIsPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        report(PlayerStates.Playing, null);
        return true;
    }

    @Override
    public void pause() {
        if (mIsPlaying) {
            mBaseTime = getTime();
            mIsPlaying = false;
            report(PlayerStates.Paused, null);
        }
    }

    @Override
    public void stop() {
        mStarted = false;
        mIsReady = false;
        mIsPlaying = false;
        mEndReached = false;
        mBaseTime = 0;
        report(PlayerStates.Stopped, null);
    }

    @Override
    public void release() {
        mIsReleased = true;
        mIsReady = false;
        mIsPlaying = false;
        mSurface = null;
    }

    @Override
    public long duration() {
        return mDuration;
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

    @Override
    public void setTime(long value) {
        if (!mIsReady || mDuration <= 0) {
            return;
        }
        mBaseTime = Math.max(0, Math.min(value, mDuration));
        mStartedAt = SystemClock.uptimeMillis();
        if (mEndReached && mBaseTime < mDuration) {
            mEndReached = false;
        }
    }

    @Override
    public long getTime() {
        if (!mIsReady) {
            return 0;
        }
        if (!mIsPlaying) {
            return mBaseTime;
        }
        long time = mBaseTime + (long) ((SystemClock.uptimeMillis() - mStartedAt) * mPlaybackRate);
        return mDuration > 0 ? Math.min(time, mDuration) : time;
    }

    @Override
    public void setPosition(float value) {
        setTime((long) (value * mDuration));
    }

    @Override
    public float getPosition() {
        return mIsReady && mDuration > 0 ? (float) getTime() / mDuration : 0f;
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
        return mDuration > 0;
    }

    @Override
    public boolean isReleased() {
        return mIsReleased;
    }

    @Override
    public void setPlaybackRate(float value) {
        if (value <= 0) {
            return;
        }
        // the clock keeps the time reached so far and runs at the new rate from here
        mBaseTime = getTime();
        mStartedAt = SystemClock.uptimeMillis();
        mPlaybackRate = value;
    }

    @Override
    public float getPlaybackRate() {
        return mPlaybackRate;
    }

    @Override
    public int getVideoWidth() {
        return mIsReady ? mVideoWidth : 0;
    }

    @Override
    public int getVideoHeight() {
        return mIsReady ? mVideoHeight : 0;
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

    /** retriever null: nothing is known about the source, so it plays as a live stream. */
    private void readMetadata(MediaMetadataRetriever retriever) {
        mDuration = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        if (retriever != null) {
            mDuration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mVideoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        }
    }

    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    private static long parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Math.max(0, Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
