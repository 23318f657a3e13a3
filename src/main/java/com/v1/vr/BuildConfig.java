package com.v1.vr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.v1.vr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu_100002";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "2.4.0";
  public static final String SERVER_IP_CDN_HOST = "http://static.vrservice.example/";
  public static final String SERVER_IP_CDN2_HOST = "http://static2.vrservice.example/";
  public static final String SERVER_IP_PHP_HOST = "http://dynamic.vrservice.example/vrapp/dynamic.php?";
  public static final String SERVER_IP_PHP2_HOST = "http://dynamic2.vrservice.example/vrapp/dynamic.php?";
  public static final String SERVER_IP_USER_HOST = "http://sso.vrservice.example/www/dynamic.php?";
}
