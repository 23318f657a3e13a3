// Stand-in for the UtoVR player SDK (com.utovr.player): a panorama video player that decodes and draws nothing (no UtoVR here).
// It hands the hosting activity (a UVPlayerCallBack) a Surface through createEnv, posted as when the real view is
// ready; after initPlayer and setSource it goes through the states 2 preparing, 3 buffering, 4 ready (playing at
// once), keeps a playback clock reported through updateProgress every second, reaches 5 ended at the duration,
// and reports a local file that does not exist as onError(..., 6). Duration and picture size come from the
// platform's MediaMetadataRetriever; when it knows nothing (a live stream) the duration is 0 and it never ends.
package com.utovr.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class UVMediaPlayer {
    private static final int STATE_IDLE = 1, STATE_PREPARING = 2, STATE_BUFFERING = 3, STATE_READY = 4, STATE_ENDED = 5;
    private static final long PROGRESS_INTERVAL_MS = 1000;
    /** Error type for a source whose data can't be had. */
    private static final int ERR_GET_DATA = 6;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private UVEventListener listener;
    private UVInfoListener infoListener;
    private boolean inited;
    private boolean released;
    private boolean gyroEnabled;
    private boolean dualScreen;
    private boolean playWhenReady = true;
    private boolean resumePlayback;
    private int state = STATE_IDLE;
    private String source;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    private long basePosition;
    private long startedAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            long pos = getCurrentPosition();
            if (duration > 0 && pos >= duration) {
                basePosition = duration;
                report(duration);
                setState(STATE_ENDED);
                return;
            }
            report(pos);
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public UVMediaPlayer(Context context, RelativeLayout playView) {
        this.context = context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                surfaceTexture = new SurfaceTexture(false);
                surface = new Surface(surfaceTexture);
                if (UVMediaPlayer.this.context instanceof UVPlayerCallBack) {
                    ((UVPlayerCallBack) UVMediaPlayer.this.context).createEnv(surface);
                }
            }
        });
    }

    public void initPlayer() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public void setListener(UVEventListener listener) {
        this.listener = listener;
    }

    public void setInfoListener(UVInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /** The views the player shows and hides as its toolbar; nothing is drawn here, so they are not kept. */
    public void setToolbar(RelativeLayout toolbar, RelativeLayout resultToolbar, ImageView resultImage) {
    }

    public void setSource(UVMediaType type, final String url) {
        if (!inited || released) {
            throw new IllegalStateException("player not initialised");
        }
        source = url;
        basePosition = 0;
        state = STATE_PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || url != source) {
                    return;
                }
                setState(STATE_PREPARING);
                if (infoListener != null) {
                    infoListener.onLoadStarted();
                }
                if (url == null || isMissingLocalFile(url)) {
                    state = STATE_IDLE;
                    if (listener != null) {
                        listener.onError(new FileNotFoundException(String.valueOf(url)), ERR_GET_DATA);
                    }
                    return;
                }
                readMetadata(url);
                setState(STATE_BUFFERING);
                becomeReady();
            }
        });
    }

    public boolean isPlaying() {
        return playWhenReady && (state == STATE_BUFFERING || state == STATE_READY) && !released;
    }

    public void play() {
        if (playWhenReady) {
            return;
        }
        playWhenReady = true;
        if (state == STATE_READY) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    public void pause() {
        if (!playWhenReady) {
            return;
        }
        basePosition = getCurrentPosition();
        playWhenReady = false;
        handler.removeCallbacks(tick);
    }

    public void seekTo(long position) {
        long pos = Math.max(0, position);
        if (duration > 0) {
            pos = Math.min(pos, duration);
        }
        basePosition = pos;
        startedAt = SystemClock.uptimeMillis();
        if (state == STATE_READY || state == STATE_ENDED) {
            handler.removeCallbacks(tick);
            setState(STATE_BUFFERING);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released && state == STATE_BUFFERING) {
                        becomeReady();
                    }
                }
            });
        }
    }

    public long getCurrentPosition() {
        if (state != STATE_READY || !playWhenReady) {
            return basePosition;
        }
        long pos = basePosition + (SystemClock.uptimeMillis() - startedAt);
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    public long getDuration() {
        return duration;
    }

    /** Nothing is fetched, so all that is known is loaded. */
    public long getBufferedPosition() {
        return duration > 0 ? duration : getCurrentPosition();
    }

    public void setGyroEnabled(boolean enabled) {
        gyroEnabled = enabled;
    }

    public boolean isGyroEnabled() {
        return gyroEnabled;
    }

    public void setDualScreenEnabled(boolean enabled) {
        if (dualScreen == enabled) {
            return;
        }
        dualScreen = enabled;
        if (listener != null) {
            listener.onRenderTypeChanged(enabled ? UVReaderType.UVREADER_TYPE_DUAL : UVReaderType.UVREADER_TYPE_NORMAL);
        }
    }

    public boolean isDualScreenEnabled() {
        return dualScreen;
    }

    public void onResume(Context context) {
        if (resumePlayback) {
            resumePlayback = false;
            play();
        }
    }

    public void onPause() {
        if (isPlaying()) {
            resumePlayback = true;
            pause();
        }
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
        listener = null;
        infoListener = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    private void becomeReady() {
        setState(STATE_READY);
        if (released) {
            return;
        }
        if (videoWidth > 0 && videoHeight > 0 && listener != null) {
            listener.onVideoSizeChanged(videoWidth, videoHeight);
        }
        if (infoListener != null) {
            infoListener.onLoadCompleted();
        }
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        if (playWhenReady) {
            handler.post(tick);
        }
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    private void report(long position) {
        if (context instanceof UVPlayerCallBack) {
            ((UVPlayerCallBack) context).updateProgress(position);
        }
    }

    private static boolean isMissingLocalFile(String url) {
        String path = null;
        if (url.startsWith("file://")) {
            path = url.substring("file://".length());
        } else if (url.startsWith("/")) {
            path = url;
        }
        return path != null && !new File(path).isFile();
    }

    private void readMetadata(String url) {
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url.startsWith("file://") ? url.substring("file://".length()) : url);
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
