package com.v1.vr;

/** Permissions required by this application. */
public final class Manifest {
  /**
   * Permission name for JPush messages, as declared in the manifest.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.v1.vr.permission.JPUSH_MESSAGE";
  }
}
