package com.music.mp3cutter.audiocutter.listener;

import android.view.View;

import com.cylaro.musicplayer.model.SoundDetail;

/**
 * A simple callback interface that used to inform {@link android.support.v7.widget.RecyclerView.Adapter}
 * has an sound item that has its view long-pressed event.
 */
public interface OnSoundLongClickListener {
    /**
     * Called when the {@link SoundDetail} view is long-clicked.
     *
     * @param view The view that was clicked
     * @param sound the sound detail that has been long-clicked
     * @return True if the callback consumed the long click, false otherwise.
     */
    boolean onSoundLongClick(View view, SoundDetail sound);
}
