package com.fenvabex.game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.fenvabex.coloringglitterprincess.cn";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "taptap";

  public static final String APP_SCREEN_ORIENTATION = "portrait";

  public static final int VERSION_CODE = 1;
  public static final Long BUILD_TIME = 1608170186616L;

  public static final String VERSION_NAME = "1.0.3";
}
