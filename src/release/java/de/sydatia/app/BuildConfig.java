package de.sydatia.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.sydatia.app";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.9.0";
  public static final int VERSION_CODE = 2025111111;
  public static final String APP_CENTER_SECRET = "";
}
