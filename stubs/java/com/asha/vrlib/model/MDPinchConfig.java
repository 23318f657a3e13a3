// Stand-in for MD360Player4Android (com.asha.vrlib.model): pinch-zoom limits; nothing is drawn here, so they are not kept (no MD360 renderer here).
package com.asha.vrlib.model;

public class MDPinchConfig {
    public MDPinchConfig setMin(float min) {
        return this;
    }

    public MDPinchConfig setMax(float max) {
        return this;
    }

    public MDPinchConfig setDefaultValue(float defaultValue) {
        return this;
    }
}
