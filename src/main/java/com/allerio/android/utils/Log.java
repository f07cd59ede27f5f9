/*
 * Thin wrappers that send info, debug and error messages to the platform log under one fixed tag,
 * so all app output can be filtered together.
 */
package com.allerio.android.utils;

public final class Log {
    private static final String TAG = "AlleRio";

    public static void info(final String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void debug(final String msg) {
        android.util.Log.d(TAG, msg);
    }

    /**
     * The error form also records the throwable's stack trace.
     */
    public static void err(final String msg, final Throwable t) {
        android.util.Log.e(TAG, msg, t);
    }
}
