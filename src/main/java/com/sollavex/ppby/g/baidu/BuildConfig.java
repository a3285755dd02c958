package com.sollavex.ppby.g.baidu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sollavex.ppby.g.baidu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "buyu";
  public static final int VERSION_CODE = 2080005;
  public static final String VERSION_NAME = "2.8.0.5";
}
