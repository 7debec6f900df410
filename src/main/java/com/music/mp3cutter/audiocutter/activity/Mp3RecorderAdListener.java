package com.music.mp3cutter.audiocutter.activity;

import com.google.android.gms.ads.AdListener;

class Mp3RecorderAdListener extends AdListener
{

    /**
     * This is set once in the constructor. onAdClosed() compares currentState with finishState on
     * it.
     */
    final Mp3Recorder recorder;

    // closes the recorder once it has reached its finishing state
    public void onAdClosed()
    {
        if (recorder.currentState == recorder.finishState)
        {
            recorder.finish();
        }
    }

    Mp3RecorderAdListener(Mp3Recorder recorder)
    {
        super();
        this.recorder = recorder;
    }
}
