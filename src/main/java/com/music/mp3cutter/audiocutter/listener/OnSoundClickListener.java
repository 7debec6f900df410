package com.music.mp3cutter.audiocutter.listener;

import android.view.View;

import com.cylaro.musicplayer.model.SoundDetail;

/**
 * A simple callback interface that used to inform {@link android.support.v7.widget.RecyclerView.Adapter}
 * has an sound item that has its view single clicked event.
 */
public interface OnSoundClickListener {
    /**
     * Called when the {@link SoundDetail} view is clicked.
     *
     * @param view  The view that was clicked
     * @param sound the sound detail that has been clicked
     */
    void onSoundClick(View view, SoundDetail sound);

    /**
     * Called when the menu view of an {@link SoundDetail} item is clicked.
     *
     * @param view  The menu that was clicked
     * @param sound the sound detail that has been clicked
     */
    void onSoundMenuClick(View view, SoundDetail sound);
}
