// Stand-in for the exception of the FFmpeg Android library (com.github.hiteshsondhi88.libffmpeg).
// Thrown by the replacement FFmpeg when a command is already running.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * An ffmpeg command is already running.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException() {
        super("FFmpeg command is already running");
    }
}
