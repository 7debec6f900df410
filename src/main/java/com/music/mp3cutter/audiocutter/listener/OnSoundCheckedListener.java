package com.music.mp3cutter.audiocutter.listener;

import android.widget.CompoundButton;

import com.cylaro.musicplayer.model.SoundDetail;

/**
 * A simple callback interface that used to inform {@link android.support.v7.widget.RecyclerView.Adapter}
 * has an sound item that has it's view checked event.
 */
public interface OnSoundCheckedListener {
    /**
     * Called when the {@link SoundDetail} view's {@link CompoundButton} changed its checked status
     *
     * @param view      the view that was clicked
     * @param isChecked the new checked state of buttonView
     * @param sound     the sound detail that has been changed
     */
    void onSoundChecked(CompoundButton view, boolean isChecked, SoundDetail sound);
}
