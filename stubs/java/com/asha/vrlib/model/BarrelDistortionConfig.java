// Stand-in for MD360Player4Android (com.asha.vrlib.model): lens (barrel) distortion settings of the glasses mode; nothing is drawn here, so they are not kept (no MD360 renderer here).
package com.asha.vrlib.model;

public class BarrelDistortionConfig {
    public BarrelDistortionConfig setDefaultEnabled(boolean defaultEnabled) {
        return this;
    }

    public BarrelDistortionConfig setScale(float scale) {
        return this;
    }
}
