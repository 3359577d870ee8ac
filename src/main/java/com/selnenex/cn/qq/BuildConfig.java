package com.selnenex.cn.qq;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APP_ID = "com.selnenex.danke.aligames";
  public static final String BUILD_TYPE = "release";
  public static final String enableQRCode = "null";
  public static final String QQ_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_AUTHORITIES = "com.selnenex.danke.aligames.fileprovider";
  public static final String LIBRARY_PACKAGE_NAME = "com.selnenex.cn.qq";
}
