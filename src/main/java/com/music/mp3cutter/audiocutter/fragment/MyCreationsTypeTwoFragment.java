/*
 * Lists the saved sounds of type 2 through AbsMyCreations.
 */
package com.music.mp3cutter.audiocutter.fragment;

public class MyCreationsTypeTwoFragment extends AbsMyCreations {
    @Override
    protected int getType() {
        return 2;
    }
}
