package com.jalleza.yyts.guopan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalleza.yyts.guopan";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 60101;
  public static final String VERSION_NAME = "6.0.1.1";
}
