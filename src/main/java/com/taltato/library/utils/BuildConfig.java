package com.taltato.library.utils;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.taltato.library.utils";
  public static final String BUILD_TYPE = "release";
}
