package pro.bellalin.util.detectsoftnav;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.util.detectsoftnav";
    public static final String BUILD_TYPE = "release";
}
