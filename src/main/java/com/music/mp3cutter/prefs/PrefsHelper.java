/*
 * Static helpers that save and load long and String values in the private SharedPreferences file
 * named "MY_PREF", opened again from the given Context on each call.
 */
package com.music.mp3cutter.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * apply() writes in the background, and a loadLong right after already sees the new value
     * because apply updates the in-memory copy at once.
     */
    public static void saveLong(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Returns defValue when the key is absent; reading a key that was stored with another type
     * throws ClassCastException.
     */
    public static long loadLong(Context context, String key, long defValue) {
        SharedPreferences prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        return prefs.getLong(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns defValue, which may be null, when the key has never been saved.
     */
    public static String loadString(Context context, String key, String defValue) {
        SharedPreferences prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }
}
