package com.selnenex.sdkhub;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.selnenex.sdkhub";
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.selnenex.danke.aligames";
  public static final String SETUP_JSON = "{\"isEnableLog\":true,\"versionName\":\"1\",\"versionCode\":\"0.0.6\",\"packageName\":\"com.habby.danke.aligames\",\"channelName\":\"uc\",\"platformId\":\"17\",\"minSdkVersion\":23,\"targetSdkVersion\":26,\"compileSdkVersion\":34,\"buildToolsVersion\":\"30.0.2\",\"storeName\":\"uc\",\"storeNameId\":17,\"dependency\":null,\"signingConfigs\":null,\"pluginRuntimeData\":null,\"pluginConfigs\":[{\"id\":\"name.plugin.qq\",\"name\":\"qqPlugin\",\"className\":\"com.habby.qq.QQPlugIn\",\"version\":\"6.8.0\",\"processConfigs\":[{\"id\":\"name.process.qq.share\",\"name\":\"qqShare\",\"className\":\"com.habby.qq.ProcessFunctionQQShare\"}]},{\"id\":\"name.plugin.permission\",\"name\":\"permission\",\"className\":\"com.habby.cn.androidpermission.AndroidPermissionsPlugin\",\"version\":\"0.0.1\",\"processConfigs\":[{\"id\":\"name.process.permission\",\"name\":\"name.process.permission\",\"className\":\"com.habby.cn.androidpermission.ProcessFunctionQueryPermission\"}]},{\"id\":\"weibo\",\"name\":\"weibo\",\"className\":\"com.habby.weibo.WeiboPlugin\",\"version\":\"0.0.1\",\"processConfigs\":[]}]}";
  public static final int STORE_ID = 17;
}
