package com.taltanix.daijia.consumer.shuangchuang;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.rides.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 1032;
  public static final String VERSION_NAME = "V1.8.0";
  // Fields from build type: release
  public static final String H5_HOST = "https://h5.app.example/";
  public static final String HOST = "https://api.app.example/";
  public static final String IMG_SERVER = "https://assets.app.example/";
  public static final boolean IS_ENCRYPT = true;
  public static final String VERSION_DATA = "version_placeholder";
}
