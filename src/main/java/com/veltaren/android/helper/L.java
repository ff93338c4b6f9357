/*
 * Static wrappers over Log that use one TAG; d formats its message with String.format.
 */
package com.veltaren.android.helper;

import android.util.Log;

/**
 * Logging shortcuts.
 */
public class L {
    private static final String TAG = "Udemy";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void e(Throwable t) {
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        e(t, String.valueOf(t.getMessage()));
    }

    public static void e(Throwable t, String message) {
        Log.e(TAG, message, t);
    }
}
