// Stand-in for the UtoVR player SDK (com.utovr.player): loading events of the source (no UtoVR here).
package com.utovr.player;

public interface UVInfoListener {
    void onLoadStarted();

    void onLoadCompleted();

    void onBandwidthSample(int elapsedMs, long bytes, long bitratePerSecond);
}
