// Stand-in for the exception of the FFmpeg Android library (com.github.hiteshsondhi88.libffmpeg),
// under the name its callers use. Thrown by the replacement e when a command is already running.
package com.github.hiteshsondhi88.libffmpeg.a;

/**
 * An ffmpeg command is already running.
 */
public class a_2 extends Exception {

    public a_2() {
        super("FFmpeg command is already running");
    }
}
