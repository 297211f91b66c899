/*
 * Lets React Native JavaScript pin a home-screen shortcut that reopens MainActivity carrying an
 * id, and read that id back later. addShortCut builds the launch intent, loads an asset icon named
 * after the id, scales it and asks the launcher to pin it; if no icon decodes, nothing is pinned.
 * handleShortcutOpen reads the same "app_id_launched" extra, so both methods must agree on that
 * key.
 */
package com.cyridor.reactnativepassenger.shortcut;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.cyridor.app.MainActivity;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;

public class ShortCutModule extends ReactContextBaseJavaModule {

  ReactApplicationContext context;

  public ShortCutModule(ReactApplicationContext reactContext) {
    super(reactContext);
    context = reactContext;
  }

  @ReactMethod
  void addShortCut(String id, String label) {
    Intent addIntent = new Intent(context, MainActivity.class);
    addIntent.putExtra("app_id_launched", id);
    addIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    addIntent.setAction(Intent.ACTION_VIEW);
    // The id is used both as the icon file name and as the shortcut id, so each id needs a
    // matching asset.
    Bitmap bitmap = getBitmapFromAsset(id);
    if (bitmap == null)
      return;
    ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, id)
        .setIcon(IconCompat.createWithBitmap(getResizedBitmap(bitmap, 500)))
        .setShortLabel(label)
        .setLongLabel(label)
        .setIntent(addIntent)
        .build();
    ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null);
  }

  public Bitmap getBitmapFromAsset(String whichImg) {
    AssetManager assetManager = context.getAssets();
    InputStream istr;
    Bitmap bitmap = null;
    try {
      // For id "abc" this opens "ContainerIcons/abc.png"; a missing file throws IOException, which
      // is swallowed, so the method returns null.
      istr = assetManager.open("ContainerIcons/" + whichImg + ".png");
      bitmap = BitmapFactory.decodeStream(istr);
    } catch (IOException e) {
    }
    return bitmap;
  }

  public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
    int width = image.getWidth();
    int height = image.getHeight();

    // The longer side becomes maxSize and the other side keeps the ratio: 1000x400 gives ratio
    // 2.5, so 500x200. A square image takes the else branch and becomes 500x500.
    float bitmapRatio = (float)width / (float) height;
    if (bitmapRatio > 1) {
      width = maxSize;
      height = (int) (width / bitmapRatio);
    } else {
      height = maxSize;
      width = (int) (height * bitmapRatio);
    }
    return Bitmap.createScaledBitmap(image, width, height, true);
  }

  @ReactMethod
  public void handleShortcutOpen(Callback callback) {
    // Passes null to the callback when the current activity's intent lacks the extra.
    callback.invoke(context.getCurrentActivity().getIntent().getStringExtra("app_id_launched"));
  }

  @Nonnull
  @Override
  public String getName() {
    return "ShortCutModule";
  }

}
