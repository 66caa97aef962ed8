package com.norrira.norrira360;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norrira.norrira360";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "8.1.1012";
  public static final String ENVIRONMENT = "PROD";
  public static final String PUSH_KEY = "YOUR_PUSH_KEY";
}
