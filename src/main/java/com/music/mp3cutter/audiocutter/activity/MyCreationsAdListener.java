package com.music.mp3cutter.audiocutter.activity;

import com.google.android.gms.ads.AdListener;

class MyCreationsAdListener extends AdListener {

    private final MyCreations creations;

    MyCreationsAdListener(MyCreations creations) {
        this.creations = creations;
    }

    /**
     * Finishes the activity only when pendingAction and finishAction hold the same value.
     */
    public void onAdClosed() {
        if (creations.pendingAction == creations.finishAction) {
            creations.finish();
        }
    }
}
