package com.music.mp3cutter.audiocutter.fragment;

/**
 * Lists sounds of type 3, the value passed to SoundLoader.loadSounds.
 */
public class MyCreationsTypeThreeFragment extends AbsMyCreations {
    @Override
    protected int getType() {
        return 3;
    }
}
