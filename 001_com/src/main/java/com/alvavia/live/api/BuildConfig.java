package com.alvavia.live.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String SDK_API_VERSION_NAME = "2.1.1.4-tob-tob-283069386";
  
  public static final String API_LIB_VERSION_NAME = "2.1.1.4-tob-tob-283069386";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alvavia.live.api";
  public static final String BUILD_TYPE = "release";


  public static final boolean FOR_DOUYIN_SAAS = false;
}
