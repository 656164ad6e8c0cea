/*
 * Routes the app's logging through android.util.Log so that a logging call never breaks its
 * caller. Each level converts the tag and the message with String.valueOf and swallows anything
 * Log throws. The e(msg) and e(event, clientId, detail) shortcuts fill in a default tag or a
 * bracketed client id and then call the two-argument e.
 */
package me.garvanor.foundation.helper;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Never throws: null tags and messages are logged as "null".
 */
public class LogHelper {
    private static final String DEFAULT_TAG = "TimeHut";
    /**
     * The longest tag that android.util.Log accepts on older Android versions, where a longer tag
     * makes isLoggable throw.
     */
    private static final int MAX_TAG_LENGTH = 23;

    public static String makeLogTag(Class<?> cls) {
        String name = cls.getSimpleName();
        // Example: a simple name of 30 characters keeps only its first 23.
        if (name.length() > MAX_TAG_LENGTH) {
            return name.substring(0, MAX_TAG_LENGTH);
        }
        return name;
    }

    public static void v(String tag, String msg) {
        try {
            // String.valueOf turns null into "null", and catching Throwable means even an Error
            // thrown by Log is swallowed.
            Log.v(String.valueOf(tag), String.valueOf(msg));
        } catch (Throwable ignored) {
        }
    }

    public static void d(String tag, String msg) {
        try {
            Log.d(String.valueOf(tag), String.valueOf(msg));
        } catch (Throwable ignored) {
        }
    }

    public static void i(String tag, String msg) {
        try {
            Log.i(String.valueOf(tag), String.valueOf(msg));
        } catch (Throwable ignored) {
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        try {
            Log.e(String.valueOf(tag), String.valueOf(msg));
        } catch (Throwable ignored) {
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        try {
            Log.e(String.valueOf(tag), String.valueOf(msg), t);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Diagnostics of one upload: the event, the upload's client id and the details.
     */
    public static void e(String event, String clientId, String detail) {
        // The event becomes the tag, so e("upload", "42", "timeout") logs "[42]timeout" under the
        // tag "upload". A null client id appears as "[null]".
        e(event, "[" + clientId + "]" + detail);
    }
}
