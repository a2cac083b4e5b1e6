package com.fenverix.liblaunch;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fenverix.desktopnote";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.6.0.3";
  public static final int VERSION_CODE = 36;
}
