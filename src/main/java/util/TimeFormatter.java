package util;

import java.util.Locale;

public final class TimeFormatter {
    /** Milliseconds as m:ss, or h:mm:ss from an hour on; null gives "". */
    public static String formatDuration(Integer millis) {
        if (millis == null)
            return "";
        // Whole seconds, rounded down: 90,500 ms shows "1:30" and 3,723,000 ms shows "1:02:03".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
