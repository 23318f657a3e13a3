// Stand-in for the UtoVR player SDK (com.utovr.player): how the picture is laid out: one view or one per eye (no UtoVR here).
package com.utovr.player;

public enum UVReaderType {
    UVREADER_TYPE_NORMAL,
    UVREADER_TYPE_DUAL
}
