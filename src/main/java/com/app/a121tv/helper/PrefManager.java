/*
 * Wraps one private SharedPreferences file that holds the layout choices as plain strings, each
 * under the key the caller passes.
 */
package com.app.a121tv.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen layouts (CHANNEL_VIEW, VIDEO_VIEW) across restarts. An unset key reads as "".
 */
public class PrefManager {

    private static final String PREF_NAME = "a121tv";
    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getView(String key) {
        return pref.getString(key, "");
    }

    /**
     * Note the argument order: the value comes first and the key second.
     */
    public void setView(String value, String key) {
        // apply writes to disk in the background, but getView returns the new value at once.
        pref.edit().putString(key, value).apply();
    }
}
