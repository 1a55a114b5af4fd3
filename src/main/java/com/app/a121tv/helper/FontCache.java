/*
 * Keeps one Typeface per asset path in a static table shared by all callers for the life of the
 * process, so each font file is read from the assets at most once when it loads successfully.
 */
package com.app.a121tv.helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Loads each font from the assets once; later calls for the same path return the cached Typeface.
 * A font that can't be loaded gives null, the default typeface.
 */
public class FontCache {

    /**
     * Hashtable synchronizes each get and put, but two threads can still both load the same font
     * before either one stores it.
     */
    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public static Typeface get(String assetPath, Context context) {
        Typeface typeface = fontCache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed load is not stored, so every later call for that path tries the asset
                // again.
                return null;
            }
            fontCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
