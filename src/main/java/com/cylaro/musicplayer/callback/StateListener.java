/*
 * Callback interface with one no-argument method that signals a change of state.
 */
package com.cylaro.musicplayer.callback;

public interface StateListener {
    void onStateChanged();
}
