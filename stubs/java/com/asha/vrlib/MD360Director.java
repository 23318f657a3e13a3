// Stand-in for MD360Player4Android (com.asha.vrlib): the camera looking at the 360 picture; nothing is drawn here, so its settings are not kept (no MD360 renderer here).
package com.asha.vrlib;

public class MD360Director {
    private MD360Director() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setPitch(float pitch) {
            return this;
        }

        public MD360Director build() {
            return new MD360Director();
        }
    }
}
