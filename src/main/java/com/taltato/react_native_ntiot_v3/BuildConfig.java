package com.taltato.react_native_ntiot_v3;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID= "com.taltato.react_native_ntiot_v3";
  public static final String BUILD_TYPE = "release";

  public static final String BASE_URL = "https://iot-data.example";
}
