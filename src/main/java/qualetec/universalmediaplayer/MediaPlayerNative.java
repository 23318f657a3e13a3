/*
 * Adapts Android's MediaPlayer to MediaPlayerBase by registering itself for the player's callbacks
 * and turning them into PlayerStates events. The first play issues prepareAsync and sets
 * mStartPlayback. onPrepared then sets mIsReady, applies any stored rate and starts playback. stop
 * resets the player and clears the flags so that the next play prepares again. Many queries return
 * 0, an empty string or a stored value until mIsReady is set, and the caller must keep calling
 * onUpdate to receive position and time events.
 */
package qualetec.universalmediaplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

/**
 * Native video player.
 */
public class MediaPlayerNative implements MediaPlayerBase,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener {

    /**
     * Created once in the constructor. release frees it, and nothing here creates a new one.
     */
    private MediaPlayer mMediaPlayer;
    private Context mContext;

    /**
     * Volume as a 0..1 fraction. getVolume reports 0 until setVolume is first called.
     */
    private float mVolume;
    /**
     * -1 means no track id is known yet. The getters fill it lazily, and stop resets it.
     */
    private int mAudioTrackId = -1;
    private int mSpuTrackId = -1;
    /**
     * Rate kept while the player is not ready, applied by onPrepared. Defaults to 1.
     */
    private float mPlaybackRate = 1;
    /**
     * Set once prepareAsync has been issued. It gates the stop/reset in stop and the error event
     * in onError.
     */
    private boolean mStartPlayback;
    private boolean mIsPlaying;
    /**
     * Set only in onPrepared and cleared by stop. Guards every call that needs a prepared player.
     */
    private boolean mIsReady;
    private boolean mIsReleased;
    /**
     * Position in ms at the last PositionChanged/TimeChanged report, which onUpdate compares
     * against.
     */
    private int mTmpPossition;

    private OnEventListener mOnEventListener;
    /**
     * onError returns false, so MediaPlayer calls onCompletion next. This flag keeps that
     * completion from reporting EndReached until stop clears it.
     */
    private boolean mIsError = false;

    public MediaPlayerNative(Context context,int id) {
        mContext = context;

        // Creates the player now; a data source and surface must still be set before play.
        mMediaPlayer = createPlayer();
    }

    /**
     * Registers this object for all six callbacks, which is how MediaPlayer state reaches the
     * flags and the event listener.
     */
    private MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();

        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);

        return player;
    }

    @Override
    public void setVideoSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(Uri path) {
        // Only IOException is caught and logged, so the caller gets no failure signal from it.
        // Other exceptions propagate.
        try {
            mMediaPlayer.setDataSource(mContext, path);
        } catch (IOException e) {
            Log.e("Unity", "Native player path error: " + e.toString());
        }
    }

    @Override
    public void setDataSource(AssetFileDescriptor afd) {
        try {
            // Plays only the asset's byte range within the shared file descriptor. IOException is
            // just logged.
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (IOException e) {
            Log.e("Unity", "Native player asset file descriptor error: " + e.toString());
        }
    }

    /**
     * A released player returns false. The first call only prepares and reports Opening, and the
     * actual start happens in onPrepared. Later calls start directly and report Playing once the
     * player is prepared, and do nothing before that.
     */
    @Override
    public boolean play() {
        boolean result = true;

        if (mIsReleased) {
            result = false;
        } else if (mStartPlayback == false) {
            try {
                // prepareAsync returns at once. An IllegalStateException, such as one raised when
                // no source is set, returns false without setting mStartPlayback, so a later play
                // tries again.
                mMediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                Log.e("Unity", "Native player prepare error: " + e.toString());
                return false;
            }
            mStartPlayback = true;
            if (mOnEventListener != null)
                mOnEventListener.onEventListener(PlayerStates.Opening, null);
        } else if (mIsReady) {
            mIsPlaying = true;

            mMediaPlayer.start();
            if (mOnEventListener != null)
                mOnEventListener.onEventListener(PlayerStates.Playing, null);
        }

        return result;
    }

    @Override
    public void pause() {
        // Acts only while playing, so pausing a paused or unprepared player sends no Paused event.
        if (mIsPlaying) {
            mIsPlaying = false;

            mMediaPlayer.pause();
            if (mOnEventListener != null)
                mOnEventListener.onEventListener(PlayerStates.Paused, null);
        }
    }

    @Override
    public void stop() {
        // reset returns MediaPlayer to its idle state, so setDataSource must be called again
        // before the next play.
        if (mStartPlayback) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }

        // Flags and cached track ids are cleared, and Stopped is sent even when nothing had
        // started.
        mStartPlayback = false;
        mIsPlaying = false;
        mIsReady = false;
        mIsError = false;
        mAudioTrackId = -1;
        mSpuTrackId = -1;

        if (mOnEventListener != null)
            mOnEventListener.onEventListener(PlayerStates.Stopped, null);
    }

    @Override
    public void release() {
        // After this, play returns false, and the object cannot be restarted because the player is
        // never recreated.
        mIsReleased = true;

        mMediaPlayer.release();
    }

    @Override
    public long duration() {
        // Unlike getTime, this is not guarded by mIsReady. The value is in milliseconds.
        return mMediaPlayer.getDuration();
    }

    @Override
    public void setVolume(int value) {
        // Maps 0..100 onto both channels as 0..1, so 75 becomes 0.75f. Casting to float first
        // avoids the integer division that would give 0.
        mVolume = (float) value / 100;
        mMediaPlayer.setVolume(mVolume, mVolume);
    }

    @Override
    public int getVolume() {
        // The cast truncates toward zero.
        return (int) (100 * mVolume);
    }

    @Override
    public int getAudioTracksLength() {
        int count = 0;

        // getTrackInfo needs API 16 and a prepared player, hence both guards; otherwise the count
        // is 0.
        if (Build.VERSION.SDK_INT >= 16 && mIsReady) {
            for (MediaPlayer.TrackInfo info : mMediaPlayer.getTrackInfo()) {
                if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    count++;
                }
            }
        }

        return count;
    }

    @Override
    public int getAudioTrackId(int index) {
        // Converts an index among audio tracks into an index in the full track list. With tracks
        // [video, audio, text, audio] and index 1, the match is at position 3, which is returned.
        // An out-of-range index returns the total track count, and failed guards return 0.
        int result = 0;
        int count = 0;

        if (Build.VERSION.SDK_INT >= 16 && mIsReady) {
            for (MediaPlayer.TrackInfo info : mMediaPlayer.getTrackInfo()) {
                if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    if (index == count) {
                        return result;
                    }

                    count++;
                }

                result++;
            }
        }

        return result;
    }

    @Override
    public String getAudioTrackName(int index) {
        // Because count only moves forward, index == count holds at most once and later tracks do
        // not overwrite the match. An out-of-range index or failed guards give "".
        String result = "";
        int count = 0;

        if (Build.VERSION.SDK_INT >= 16 && mIsReady) {
            for (MediaPlayer.TrackInfo info : mMediaPlayer.getTrackInfo()) {
                if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    if (index == count) {
                        result = info.getLanguage();
                    }

                    count++;
                }

            }
        }

        return result;
    }

    @Override
    public int getAudioTrack() {
        // Lazily caches the full-list index of the first audio track, which is 1 for [video,
        // audio]. If no audio track is found or the player is not ready, it stays -1 and is
        // retried on the next call.
        if (mAudioTrackId < 0) {
            int result = 0;

            if (Build.VERSION.SDK_INT >= 16 && mIsReady) {
                for (MediaPlayer.TrackInfo info : mMediaPlayer.getTrackInfo()) {
                    if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        mAudioTrackId = result;

                        break;
                    }

                    result++;
                }
            }
        }

        return mAudioTrackId;
    }

    @Override
    public void setAudioTrack(int index) {
        // index is a full-list index, as returned by getAudioTrackId, not a position among audio
        // tracks.
        if (Build.VERSION.SDK_INT >= 16 && mIsReady && index < mMediaPlayer.getTrackInfo().length) {
            mMediaPlayer.selectTrack(index);

            mAudioTrackId = index;
        }
    }

    @Override
    public int getSpuTracksLength() {
        int count = 0;

        if (Build.VERSION.SDK_INT >= 16 && mIsReady) {
            for (MediaPlayer.TrackInfo info : mMediaPlayer.getTrackInfo()) {
                if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    count++;
                }
            }
        }

        return count;
    }

    @Override
    public int getSpuTrackId(int index) {
        // Same mapping as getAudioTrackId, but for timed-text tracks.
        int result = 0;
        int count = 0;

        if (Build.VERSION.SDK_INT >= 16 && mIsReady) {
            for (MediaPlayer.TrackInfo info : mMediaPlayer.getTrackInfo()) {
                if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    if (index == count) {
                        return result;
                    }

                    count++;
                }

                result++;
            }
        }

        return result;
    }

    @Override
    public String getSpuTrackName(int index) {
        // Same as getAudioTrackName, but for timed-text tracks.
        String result = "";
        int count = 0;

        if (Build.VERSION.SDK_INT >= 16 && mIsReady) {
            for (MediaPlayer.TrackInfo info : mMediaPlayer.getTrackInfo()) {
                if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    if (index == count) {
                        result = info.getLanguage();
                    }

                    count++;
                }

            }
        }

        return result;
    }

    @Override
    public int getSpuTrack() {
        // Lazily caches the full-list index of the first timed-text track, and stays -1 while none
        // is found.
        if (mSpuTrackId < 0) {
            int result = 0;

            if (Build.VERSION.SDK_INT >= 16 && mIsReady) {
                for (MediaPlayer.TrackInfo info : mMediaPlayer.getTrackInfo()) {
                    if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                        mSpuTrackId = result;

                        break;
                    }

                    result++;
                }
            }
        }

        return mSpuTrackId;
    }

    @Override
    public void setSpuTrack(int index) {
        // Expects a full-list index, as returned by getSpuTrackId.
        if (Build.VERSION.SDK_INT >= 16 && mIsReady && index < mMediaPlayer.getTrackInfo().length) {
            mMediaPlayer.selectTrack(index);
            mSpuTrackId = index;
        }
    }

    @Override
    public boolean setSubtitleFile(String path) {
        try {
			/* This API was introduced in API level 16 (Android 4.1) */
            if (Build.VERSION.SDK_INT >= 16) {
                // Adds the file as a SubRip timed-text source. Below API 16, or when an
                // IOException is logged, the method returns false.
                mMediaPlayer.addTimedTextSource(path, MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
                return true;
            }
        } catch (IOException e) {
            Log.e("Unity", "Native player subtitle file error: " + e.toString());
        }

        return false;
    }

    @Override
    public void setTime(long value) {
        if (mIsReady) {
            // value is in milliseconds and is narrowed to int for seekTo. The call is ignored
            // before the player is prepared.
            mMediaPlayer.seekTo((int) value);
        }
    }

    @Override
    public long getTime() {
        return mIsReady ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void setPosition(float value) {
        if (mIsReady) {
            // Seeks to a fraction of the duration, so 0.25 of a 200000 ms video seeks to 50000 ms.
            float time = value * mMediaPlayer.getDuration();

            mMediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public float getPosition() {
        // Float division, so 50000 of 200000 ms gives 0.25. A zero duration yields NaN or Infinity
        // rather than an exception.
        return mIsReady ? (float) mMediaPlayer.getCurrentPosition() / mMediaPlayer.getDuration() : 0;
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
        return true;
    }

    @Override
    public boolean isReleased() {
        return mIsReleased;
    }

    @Override
    public void setPlaybackRate(float value) {
        // Below API 23 the call is ignored. Once prepared, the speed goes straight to the player
        // and mPlaybackRate is left unchanged, so a later re-prepare reapplies the older stored
        // rate.
        if (Build.VERSION.SDK_INT >= 23) {
            if (mIsReady) {
                mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(value));
            } else {
                mPlaybackRate = value;
            }
        }
    }

    @Override
    public float getPlaybackRate() {
        // Below API 23 this always reports 1.
        if (Build.VERSION.SDK_INT >= 23) {
            return mIsReady ? mMediaPlayer.getPlaybackParams().getSpeed() : mPlaybackRate;
        }

        return 1;
    }

    @Override
    public int getVideoWidth() {
        return mIsReady ? mMediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mIsReady ? mMediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        // Forwards percent, boxed as a Float, as a Buffering event.
        if (mOnEventListener != null)
            mOnEventListener.onEventListener(PlayerStates.Buffering, (float)percent);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // mIsReady is set before setPlaybackRate because that method only talks to the player when
        // ready. Playback starts as soon as preparation ends.
        mIsReady = true;
        mIsPlaying = true;

        setPlaybackRate(mPlaybackRate);

        mMediaPlayer.start();
        // Seeds the baseline so that onUpdate reports only after real movement.
        mTmpPossition = mMediaPlayer.getCurrentPosition();

        if (mOnEventListener != null)
            mOnEventListener.onEventListener(PlayerStates.Playing, null);
    }

    @Override
    public void onUpdate() {
        if (mIsReady) {
            int position = mMediaPlayer.getCurrentPosition();

            // Reports only when the position moved more than 265 ms either way since the last
            // report. From a baseline of 1000, a position of 1300 reports and 1200 does not.
            if (Math.abs(position - mTmpPossition) > 265) {
                if (mOnEventListener != null) {
                    mOnEventListener.onEventListener(PlayerStates.PositionChanged, getPosition());
                    mOnEventListener.onEventListener(PlayerStates.TimeChanged, getTime());
                }

                mTmpPossition = mMediaPlayer.getCurrentPosition();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Always clears mIsPlaying, but EndReached is sent only for a prepared player with no
        // error since the last stop.
        mIsPlaying = false;
        if (mIsReady && mOnEventListener != null && !mIsError)
            mOnEventListener.onEventListener(PlayerStates.EndReached, null);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // what == -38 is kept out of the event but still sets mIsError. No event is sent before
        // the first play.
        if (mStartPlayback && mOnEventListener != null && what != -38)
            mOnEventListener.onEventListener(PlayerStates.EncounteredError, null);

        mIsError = true;

        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        // Returning false leaves info events unhandled, and none is forwarded.
        return false;
    }

    /**
     * Seek completion sends no event; position updates come only from onUpdate.
     */
    @Override
    public void onSeekComplete(MediaPlayer player) {
    }
}
