package app.font;

import android.graphics.Typeface;

/**
 * Called once a font finishes loading, with its name, styles and resulting typeface.
 */
public interface FontCallback {

    /**
     * 字体加载完毕回调
     *
     * @param name Font Name
     */
    void onFontLoaded(String name, int styles, Typeface typeface);
}
