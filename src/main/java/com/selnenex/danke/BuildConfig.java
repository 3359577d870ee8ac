package com.selnenex.danke;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selnenex.danke.aligames";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 546;
  public static final String VERSION_NAME = "3.8.1";
}
