// Stand-in for the response handler of the FFmpeg Android library (com.github.hiteshsondhi88.libffmpeg),
// under the name its callers use. The replacement e calls it on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Callbacks of one ffmpeg command.
 */
public interface d {

    /**
     * The command starts.
     */
    void a();

    /**
     * One line of ffmpeg's output.
     */
    void b(String message);

    /**
     * The command ended with exit code 0; message is its whole output.
     */
    void a(String message);

    /**
     * The command failed; message is its whole output.
     */
    void c(String message);
}
