// Stand-in for the UtoVR player SDK (com.utovr.player): kind of source (file or HLS stream) (no UtoVR here).
package com.utovr.player;

public enum UVMediaType {
    UVMEDIA_TYPE_MP4,
    UVMEDIA_TYPE_M3U8
}
