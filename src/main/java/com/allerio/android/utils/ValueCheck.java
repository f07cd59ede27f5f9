/*
 * Parses a decimal long and returns the fallback instead of throwing, so "42" gives 42 while "4x"
 * or null gives the fallback.
 */
package com.allerio.android.utils;

public final class ValueCheck {
    public static long tryLong(final String value, final long fallback) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
