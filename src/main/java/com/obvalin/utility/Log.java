package com.obvalin.utility;

/**
 * The app's logging, on Android's log.
 */
public class Log {

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
