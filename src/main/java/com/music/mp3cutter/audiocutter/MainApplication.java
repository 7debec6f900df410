package com.music.mp3cutter.audiocutter;

import android.app.Application;

import com.music.mp3cutter.audiocutter.util.Prefs;

/**
 * Holds the one application instance that SoundLoader, ToastUtil and the adapters read, and fills
 * Prefs before any screen starts.
 */
public class MainApplication extends Application {

    public static MainApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Prefs.init(this);
    }
}
