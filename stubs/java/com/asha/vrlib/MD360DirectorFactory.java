// Stand-in for MD360Player4Android (com.asha.vrlib): makes the camera director of each eye (no MD360 renderer here).
package com.asha.vrlib;

public abstract class MD360DirectorFactory {
    public abstract MD360Director createDirector(int index);
}
