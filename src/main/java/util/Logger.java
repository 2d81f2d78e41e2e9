package util;

import android.util.Log;

/** The app's one error log. */
public final class Logger {
    public static final String TAG = "News";

    public static void log(Throwable throwable) {
        // A throwable without a message is logged as "null", still with its stack trace.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
