/*
 * Player-independent playback contract. A caller sets a surface and a data source, calls play, and
 * invokes onUpdate repeatedly as a polling hook. State changes return through OnEventListener as a
 * PlayerStates value plus an optional argument. Audio and subtitle (spu) tracks are counted and
 * named by their index among tracks of that kind, and selected by an id. PlayerState bundles one
 * state with at most one typed value.
 */
package qualetec.universalmediaplayer;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.Surface;

public interface MediaPlayerBase {
    void setVideoSurface(Surface surface);

    void setDataSource(Uri path);

    void setDataSource(AssetFileDescriptor afd);

    void onUpdate();

    boolean play();

    void pause();

    void stop();

    void release();

    long duration();

    void setVolume(int value);

    int getVolume();

    int getAudioTracksLength();

    int getAudioTrackId(int index);

    String getAudioTrackName(int index);

    int getAudioTrack();

    void setAudioTrack(int index);

    int getSpuTracksLength();

    int getSpuTrackId(int index);

    String getSpuTrackName(int index);

    int getSpuTrack();

    void setSpuTrack(int index);

    boolean setSubtitleFile(String path);

    void setTime(long value);

    long getTime();

    void setPosition(float value);

    float getPosition();

    boolean isPlaying();

    boolean isReady();

    boolean isSeekable();

    boolean isReleased();

    void setPlaybackRate(float value);

    float getPlaybackRate();

    int getVideoWidth();

    int getVideoHeight();

    void setOnEventListener(OnEventListener listener);


    /**
     * One callback serves every event, and arg is either null or a boxed value. In
     * MediaPlayerNative, Buffering and PositionChanged carry a Float and TimeChanged carries a
     * Long.
     */
    interface OnEventListener {
        void onEventListener(PlayerStates event, Object arg);
    }

    /**
     * Lifecycle stages and repeated progress notifications share this one enum.
     */
    enum PlayerStates {
        Empty,
        Opening,
        Buffering,
        Prepared,
        Playing,
        Paused,
        Stopped,
        EndReached,
        EncounteredError,
        TimeChanged,
        PositionChanged,
        SnapshotTaken,
    }

    /**
     * Each constructor sets the payload field that matches its argument type and leaves the others
     * at -1 or null. A -1 therefore reads as an unset number, and a real payload of -1 looks the
     * same.
     */
    class PlayerState {
        private PlayerStates mState;

        private float mValueFloat;

        private long mValueLong;

        private String mValueString;

        public PlayerState(PlayerStates state) {
            mState = state;
            mValueFloat = -1;
            mValueLong = -1;
            mValueString = null;
        }

        public PlayerState(PlayerStates state, float value) {
            mState = state;
            mValueFloat = value;
            mValueLong = -1;
            mValueString = null;
        }

        public PlayerState(PlayerStates state, long value) {
            mState = state;
            mValueFloat = -1;
            mValueLong = value;
            mValueString = null;
        }

        public PlayerState(PlayerStates state, String value) {
            mState = state;
            mValueFloat = -1;
            mValueLong = -1;
            mValueString = value;
        }

        public PlayerStates GetState() {
            return mState;
        }

        public float GetFloatValue() {
            return mValueFloat;
        }

        public long GetLongValue() {
            return mValueLong;
        }

        public String GetStringValue() {
            return mValueString;
        }
    }
}
