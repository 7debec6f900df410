package com.music.mp3cutter.audiocutter.activity;

import com.google.android.gms.ads.AdListener;

class Mp3Recorder$4 extends AdListener
{

    /**
     * This is set once in the constructor. c() compares currentState with finishState on it.
     */
    final Mp3Recorder recorder;

    // closes the recorder once it has reached its finishing state
    public void c()
    {
        if (recorder.currentState == recorder.finishState)
        {
            recorder.finish();
        }
    }

    Mp3Recorder$4(Mp3Recorder recorder)
    {
        super();
        this.recorder = recorder;
    }
}
