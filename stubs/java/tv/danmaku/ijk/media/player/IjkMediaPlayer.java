// Stand-in for bilibili ijkplayer (tv.danmaku.ijk.media.player): a player that decodes and draws nothing (no ijkplayer here).
// It follows the player's states (idle, initialized, preparing, prepared, started, paused, completed, stopped,
// error, end), keeps a playback clock, and reports prepared, video size, buffering, completion and errors on the
// thread that made it (or the main thread), as the real player does; like the native player it ignores
// start/pause/seek/stop in a state where they mean nothing. Duration and picture size come from the
// platform's MediaMetadataRetriever for the source; when it knows nothing (a live stream) the duration is 0 and
// playback never completes. An empty path or a local file that does not exist ends in onError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)
// (only a null path throws, as in the native player).
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4, PAUSED = 5,
            COMPLETED = 6, STOPPED = 7, ERROR = 8, END = 9;

    private final Handler handler;
    private int state = IDLE;
    private String dataSource;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    /** Position at the last start/pause/seek, and the uptime it was taken at while playing. */
    private long basePosition;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) {
                return;
            }
            basePosition = duration;
            state = COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (path == null) {
            throw new IllegalArgumentException("null path");
        }
        dataSource = path;
        state = INITIALIZED;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        final String source = dataSource;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != PREPARING || source != dataSource) {
                    return;
                }
                if (source.length() == 0 || isMissingLocalFile(source)) {
                    fail(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    return;
                }
                readMetadata(source);
                basePosition = 0;
                state = PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                if (state == END) {
                    return;
                }
                if (videoWidth > 0 && videoHeight > 0 && onVideoSizeChangedListener != null) {
                    // The sample aspect ratio is always 1:1 here; ijkplayer reports the stream's
                    // own.
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, videoWidth, videoHeight, 1, 1);
                }
                if (onBufferingUpdateListener != null) {
                    // A single report of 100 percent; ijkplayer keeps reporting buffering as data
                    // arrives.
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                }
            }
        });
    }

    @Override
    public void start() throws IllegalStateException {
        checkNotReleased();
        if (state != PREPARED && state != PAUSED && state != COMPLETED) {
            // like the native player: a start in another state is ignored
            return;
        }
        if (state == COMPLETED) {
            basePosition = 0;
        }
        state = STARTED;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() throws IllegalStateException {
        checkNotReleased();
        if (state == STARTED) {
            basePosition = getCurrentPosition();
            handler.removeCallbacks(completion);
            state = PAUSED;
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        checkNotReleased();
        if (state == PREPARING || state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED) {
            handler.removeCallbacks(completion);
            basePosition = 0;
            state = STOPPED;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        checkNotReleased();
        if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETED) {
            return;
        }
        long pos = Math.max(0, msec);
        if (duration > 0) {
            pos = Math.min(pos, duration);
        }
        basePosition = pos;
        if (state == STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        } else if (state == COMPLETED) {
            state = PAUSED;
        }
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public long getCurrentPosition() {
        if (state != STARTED) {
            return basePosition;
        }
        long pos = basePosition + (SystemClock.uptimeMillis() - startedAt);
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = END;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
    }

    /** Nothing is drawn, so the surface is not kept. */
    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** As the native player: only a released player refuses calls. */
    private void checkNotReleased() {
        if (state == END) {
            throw new IllegalStateException("player released");
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - basePosition));
        }
    }

    /** As the real player: an error not handled by the listener ends in onCompletion. */
    private void fail(int what, int extra) {
        state = ERROR;
        boolean handled = onErrorListener != null && onErrorListener.onError(this, what, extra);
        if (!handled && onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    private static boolean isMissingLocalFile(String source) {
        String path = null;
        if (source.startsWith("file://")) {
            path = source.substring("file://".length());
        } else if (source.startsWith("/")) {
            path = source;
        }
        return path != null && !new File(path).isFile();
    }

    private void readMetadata(String source) {
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                retriever.setDataSource(source, new HashMap<String, String>());
            } else {
                retriever.setDataSource(source.startsWith("file://") ? source.substring("file://".length()) : source);
            }
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // nothing known about the source: played as a live stream
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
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
