package app.aldedex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.heanoria.library.reactnative.aldedex";
  public static final String BUILD_TYPE = "release";
}
