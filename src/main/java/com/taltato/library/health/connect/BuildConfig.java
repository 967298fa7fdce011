package com.taltato.library.health.connect;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.taltato.library.health.connect";
  public static final String BUILD_TYPE = "release";
}
