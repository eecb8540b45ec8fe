/*
 * Static helpers that write messages to the Android log under one fixed tag, at info level or at
 * debug level.
 */
package util.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Broccoli";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
