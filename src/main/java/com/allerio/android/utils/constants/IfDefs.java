/*
 * A code-level switch that always reports the new downloadables path as disabled.
 */
package com.allerio.android.utils.constants;

public final class IfDefs {
    public static boolean isUseNewDownloadables() {
        return false;
    }
}
