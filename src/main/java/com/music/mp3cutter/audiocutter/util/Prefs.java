/*
 * Keeps one static handle to the default SharedPreferences and wraps int and boolean reads, writes
 * and change listeners around it. init must run before any other method, because every method
 * dereferences the shared field, which stays null until then. init also fills the AlbumNames
 * strings from resources. SoundLoader uses those strings to filter MediaStore queries by album and
 * to tag inserted files.
 */
package com.music.mp3cutter.audiocutter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.music.mp3cutter.audiocutter.R;

public class Prefs {

    /**
     * Stays null until init assigns it, so a call made before init throws NullPointerException.
     */
    private static SharedPreferences prefs;

    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static void putInt(String key, int value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getInt right after this sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Calling init again is harmless: it reloads the same default preferences and reads the same
     * resource strings again.
     */
    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Set strings
        AlbumNames.artistName = context.getString(R.string.artist_name);
        // These strings are the album names that SoundLoader matches in loadSounds and writes in
        // insertSound, and artistName is its artist tag.
        AlbumNames.convertedAlbum = context.getString(R.string.converted_album);
        AlbumNames.joinedAlbum = context.getString(R.string.joined_album);
        AlbumNames.recordingAlbum = context.getString(R.string.recording_album);
        AlbumNames.trimmedAlbum = context.getString(R.string.trimmed_album);
    }

    /**
     * Each field is null until Prefs.init runs.
     */
    public static class AlbumNames {
        public static String artistName;
        public static String trimmedAlbum;
        public static String joinedAlbum;
        public static String recordingAlbum;
        public static String convertedAlbum;

    }


}
