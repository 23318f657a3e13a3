// Stand-in for the UtoVR player SDK (com.utovr.player): player events (errors, state changes 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended, video size) (no UtoVR here).
package com.utovr.player;

public interface UVEventListener {
    void onError(Exception e, int errType);

    void onGyroCtrl(int type, String identifier);

    void onRenderTypeChanged(UVReaderType type);

    void onStateChanged(int playbackState);

    void onVideoSizeChanged(int width, int height);
}
