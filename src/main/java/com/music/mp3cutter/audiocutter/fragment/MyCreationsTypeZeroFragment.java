/*
 * Lists the saved sounds of type 0 through AbsMyCreations.
 */
package com.music.mp3cutter.audiocutter.fragment;

public class MyCreationsTypeZeroFragment extends AbsMyCreations {
    @Override
    protected int getType() {
        return 0;
    }
}
