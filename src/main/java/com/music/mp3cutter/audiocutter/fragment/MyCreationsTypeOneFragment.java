/*
 * Lists the saved sounds of type 1 through AbsMyCreations.
 */
package com.music.mp3cutter.audiocutter.fragment;

public class MyCreationsTypeOneFragment extends AbsMyCreations {
    @Override
    protected int getType() {
        return 1;
    }
}
