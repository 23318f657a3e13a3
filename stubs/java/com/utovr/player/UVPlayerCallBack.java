// Stand-in for the UtoVR player SDK (com.utovr.player): what the hosting activity implements: it gets the drawing surface and the playback position (no UtoVR here).
package com.utovr.player;

import android.view.Surface;

public interface UVPlayerCallBack {
    void createEnv(Surface surface);

    void updateProgress(long position);
}
