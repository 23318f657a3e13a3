// Stand-in for MD360Player4Android (com.asha.vrlib): the 360/VR video renderer, drawing nothing (no MD360 renderer here).
// It takes the GLSurfaceView by id, hands the player a Surface (onSurfaceReady, posted to the main thread),
// reports a motion mode as not supported when the device has no rotation-vector sensor (as the library does),
// and passes clicks on the view to setOnClickListener's listener. Display and projection modes, texture size and
// the pinch, lens and projection settings are taken and not kept.
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;

public class MDVRLibrary {
    public static final int INTERACTIVE_MODE_MOTION = 1;
    public static final int INTERACTIVE_MODE_TOUCH = 2;
    public static final int INTERACTIVE_MODE_MOTION_WITH_TOUCH = 3;
    public static final int INTERACTIVE_MODE_CARDBORAD_MOTION = 4;
    public static final int INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH = 5;

    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    private final Builder builder;
    private final View glView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int interactiveMode;
    private boolean destroyed;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    private MDVRLibrary(Builder builder, int glViewId) {
        this.builder = builder;
        this.glView = builder.activity.findViewById(glViewId);
        this.interactiveMode = builder.interactiveMode;
        checkInteractiveSupport(builder.activity, interactiveMode);
        if (builder.surfaceReadyCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    surfaceTexture = new SurfaceTexture(false);
                    surface = new Surface(surfaceTexture);
                    MDVRLibrary.this.builder.surfaceReadyCallback.onSurfaceReady(surface);
                }
            });
        }
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public void switchInteractiveMode(Activity activity, int mode) {
        if (mode == interactiveMode) {
            return;
        }
        interactiveMode = mode;
        checkInteractiveSupport(activity, mode);
    }

    /**
     * Ignored here, so the picture never splits; in the real library DISPLAY_MODE_GLASS switches
     * to the side-by-side view for glasses.
     */
    public void switchDisplayMode(Activity activity, int mode) {
    }

    public void switchProjectionMode(Activity activity, int mode) {
    }

    /** Size of the video picture the texture receives. */
    public void onTextureResize(float width, float height) {
    }

    public void onOrientationChanged(Activity activity) {
    }

    /**
     * Does nothing here; the real call resumes the view's rendering and the motion sensors,
     * neither of which runs here.
     */
    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (glView != null) {
            glView.setOnClickListener(null);
            glView.setClickable(false);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /** The player behind the surface changed; nothing is drawn here, so nothing is redone. */
    public void notifyPlayerChanged() {
    }

    /** A tap on the video view calls {@code listener}. */
    public void setOnClickListener(View.OnClickListener listener) {
        if (glView != null) {
            glView.setOnClickListener(listener);
        }
    }

    /** Motion modes need the rotation-vector sensor; without it the callback hears of the mode. */
    private void checkInteractiveSupport(Activity activity, int mode) {
        boolean motion = mode == INTERACTIVE_MODE_MOTION || mode == INTERACTIVE_MODE_MOTION_WITH_TOUCH
                || mode == INTERACTIVE_MODE_CARDBORAD_MOTION || mode == INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH;
        if (!motion || builder.notSupportCallback == null) {
            return;
        }
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm != null ? sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
        if (sensor == null) {
            builder.notSupportCallback.onNotSupport(mode);
        }
    }

    public static class Builder {
        private final Activity activity;
        private int interactiveMode = INTERACTIVE_MODE_MOTION;
        private IOnSurfaceReadyCallback surfaceReadyCallback;
        private INotSupportCallback notSupportCallback;
        private MD360DirectorFactory directorFactory;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int displayMode) {
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            this.surfaceReadyCallback = callback;
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback callback) {
            this.notSupportCallback = callback;
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            return this;
        }

        public Builder pinchConfig(MDPinchConfig config) {
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory factory) {
            this.directorFactory = factory;
            return this;
        }

        public Builder projectionFactory(IMDProjectionFactory factory) {
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            return this;
        }

        /** Builds the renderer on the GLSurfaceView with id {@code glViewId} in the activity. */
        public MDVRLibrary build(int glViewId) {
            if (directorFactory != null) {
                // one director per eye, as the library makes them
                directorFactory.createDirector(0);
                directorFactory.createDirector(1);
            }
            return new MDVRLibrary(this, glViewId);
        }
    }
}
