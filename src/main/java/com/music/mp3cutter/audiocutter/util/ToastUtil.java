/*
 * Shows toasts through one reused Toast, so a new message replaces the text and duration of the
 * current toast instead of queuing another one. The resource-id overloads turn their ids into text
 * through MainApplication.instance and then call the CharSequence overloads.
 */
package com.music.mp3cutter.audiocutter.util;

import android.widget.Toast;

import com.music.mp3cutter.audiocutter.MainApplication;

public class ToastUtil {

    /**
     * Created on the first call and reused after that. Calls need a Looper thread, normally the
     * main thread.
     */
    private static Toast toast;

    /**
     * Reusing the instance replaces a visible toast's text at once rather than waiting for it to
     * close.
     */
    private static void showToast(CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(MainApplication.instance, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void showShort(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        CharSequence text = MainApplication.instance.getText(resId);
        showShort(text);
    }

    public static void showLong(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        CharSequence text = MainApplication.instance.getText(resId);
        showLong(text);
    }
}
