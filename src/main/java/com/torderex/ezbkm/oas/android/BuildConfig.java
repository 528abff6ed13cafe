package com.torderex.ezbkm.oas.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.torderex.ezbkm.oas.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0";
  // Field from default config.
  public static final String GAME_URL = "https://cdn.game.example/aosa.html?sdkType=aosa&channel=aosa";
}
