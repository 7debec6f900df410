// Replacement for the builder of the LAME Android library (com.phunv.androidlame): it collects the
// settings that AndroidLame hands on to jump3r (de.sciss:jump3r, a pure Java LAME).
package com.phunv.androidlame;

/**
 * Settings of an {@link AndroidLame} encoder. Unset values keep LAME's defaults.
 */
public class LameBuilder {

    int inSampleRate = 44100;
    int outChannels = 2;
    int outBitrate = 128;
    /**
     * 0 lets LAME choose.
     */
    int outSampleRate;
    String id3tagAlbum;
    String id3tagArtist;

    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    public LameBuilder setOutChannels(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    public LameBuilder setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    public LameBuilder setOutSampleRate(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    public LameBuilder setId3tagAlbum(String id3tagAlbum) {
        this.id3tagAlbum = id3tagAlbum;
        return this;
    }

    public LameBuilder setId3tagArtist(String id3tagArtist) {
        this.id3tagArtist = id3tagArtist;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
