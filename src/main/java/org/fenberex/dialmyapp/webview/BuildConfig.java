package org.fenberex.dialmyapp.webview;

public final class BuildConfig {
  public static final boolean FILTER_USER_PHONE_NUMBER_BASED = true;
  public static final boolean FILTER_USER_IMEI_BASED = false;
  public static final boolean ENCRYPT_IMEI = true;
  public static final boolean SEND_MESSAGES_ON_SILENT_MODE = true;
}
