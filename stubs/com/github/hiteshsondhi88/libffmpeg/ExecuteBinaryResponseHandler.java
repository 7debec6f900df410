// Stand-in for the response handler of the FFmpeg Android library (com.github.hiteshsondhi88.libffmpeg).
// The replacement FFmpeg calls it on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Callbacks of one ffmpeg command; each does nothing unless overridden.
 */
public class ExecuteBinaryResponseHandler {

    /**
     * The command starts.
     */
    public void onStart() {
    }

    /**
     * One line of ffmpeg's output.
     */
    public void onProgress(String message) {
    }

    /**
     * The command ended with exit code 0; message is its whole output.
     */
    public void onSuccess(String message) {
    }

    /**
     * The command failed; message is its whole output.
     */
    public void onFailure(String message) {
    }
}
