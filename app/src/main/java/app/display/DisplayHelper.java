/*
 * Keeps one cached helper per Context, whose methods forward display queries to the system
 * DisplayManager, fetched on every call through the application context; with the constructor
 * private, getInstance is the only way to get one.
 */
package app.display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.util.WeakHashMap;

public final class DisplayHelper {


    /**
     * Weak keys let a Context be collected once nothing else holds it, and its cached helper is
     * dropped with it.
     */
    private static final WeakHashMap<Context, DisplayHelper> INSTANCES = new WeakHashMap<Context, DisplayHelper>();

    private final Context context;


    private DisplayHelper(Context context) {
        // The application context, so the cached helper does not keep its key alive.
        this.context = context.getApplicationContext();
    }

    @NonNull
    public static DisplayHelper getInstance(@NonNull Context context) {
        // WeakHashMap is not thread-safe, so the lookup and the insert share the map's lock and
        // one Context never gets two helpers.
        synchronized (INSTANCES) {
            DisplayHelper result = INSTANCES.get(context);
            if (result == null) {
                result = new DisplayHelper(context);
                INSTANCES.put(context, result);
            }
            return result;
        }
    }


    /**
     * 获取指定 ID 的屏幕
     *
     * @param displayId Display ID
     */
    @Nullable
    public Display getDisplay(int displayId) {
        return ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(displayId);
    }

    /**
     * 获取已经连接的屏幕列表
     */
    @NonNull
    public Display[] getDisplays() {
        return ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplays();
    }


    /**
     * 获取到指定类型的屏幕对象列表
     *
     * @param category Category
     */
    @NonNull
    public Display[] getDisplays(@Nullable String category) {
        // A null category returns every display, the same as the overload without a category.
        return ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplays(category);
    }


    public static final String PRESENTATION_CATEGORY = DisplayManager.DISPLAY_CATEGORY_PRESENTATION;
}
