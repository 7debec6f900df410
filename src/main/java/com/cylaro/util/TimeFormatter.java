package com.cylaro.util;

import java.util.Locale;

/**
 * Formats durations the way the screens show them.
 */
public final class TimeFormatter {

    private TimeFormatter() { }

    /**
     * Formats a duration as mm:ss, or h:mm:ss from one hour on. 65000 gives "01:05" and
     * 3725000 gives "1:02:05". Milliseconds below a whole second are dropped.
     *
     * @param ms duration in milliseconds
     * @return the formatted duration
     */
    public static String format(long ms) {
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
