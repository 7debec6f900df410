// Replacement for the FFmpeg Android library (com.github.hiteshsondhi88.libffmpeg). Its Android
// binary can't run here: commands go to the desktop ffmpeg binary that ws.schild:jave-nativebin-*
// ship, found by jave-core's DefaultFFMPEGLocator.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

/**
 * Runs one ffmpeg command at a time off the main thread and reports to an
 * {@link ExecuteBinaryResponseHandler} on the main thread.
 */
public class FFmpeg {

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d{2}):(\\d{2})\\.(\\d+)");

    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The thread of the running command, null when none runs.
     */
    private Thread worker;
    private Process process;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * @return true while a command runs
     */
    public synchronized boolean isFFmpegCommandRunning() {
        return worker != null;
    }

    /**
     * Kills the running command. A killed command reports nothing more.
     *
     * @return true if a command was killed
     */
    public synchronized boolean killRunningProcesses() {
        if (worker == null) {
            return false;
        }
        worker = null;
        if (process != null) {
            process.destroy();
            process = null;
        }
        return true;
    }

    /**
     * Runs ffmpeg with the given arguments (without the program name).
     */
    public synchronized void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (worker != null) {
            throw new FFmpegCommandAlreadyRunningException();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runCommand(cmd, handler);
            }
        });
        worker.start();
    }

    private void runCommand(String[] cmd, final ExecuteBinaryResponseHandler handler) {
        final Thread self = Thread.currentThread();
        StringBuilder output = new StringBuilder();
        boolean success = false;
        try {
            List<String> command = new ArrayList<>();
            command.add(new DefaultFFMPEGLocator().getExecutablePath());
            command.addAll(Arrays.asList(cmd));
            Process p;
            synchronized (this) {
                if (worker != self) {
                    return;
                }
                p = new ProcessBuilder(command).redirectErrorStream(true).start();
                process = p;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                final String message = line;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrent(self)) {
                            handler.onProgress(message);
                        }
                    }
                });
            }
            success = p.waitFor() == 0;
        } catch (IOException | InterruptedException ex) {
            output.append(ex);
        }
        final boolean succeeded = success;
        final String result = output.toString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FFmpeg.this) {
                    if (worker != self) {
                        return;
                    }
                    worker = null;
                    process = null;
                }
                if (succeeded) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(result);
                }
            }
        });
    }

    private synchronized boolean isCurrent(Thread thread) {
        return worker == thread;
    }

    /**
     * @return the time=HH:MM:SS.xx of an ffmpeg progress line in ms, 0 when the line has none
     */
    public static int parseTime(String line) {
        Matcher m = TIME.matcher(line);
        if (!m.find()) {
            return 0;
        }
        int seconds = (Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 60
                + Integer.parseInt(m.group(3));
        int fraction = (int) (Double.parseDouble("0." + m.group(4)) * 1000);
        return seconds * 1000 + fraction;
    }
}
