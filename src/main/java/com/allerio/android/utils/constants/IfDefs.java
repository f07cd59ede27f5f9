package com.allerio.android.utils.constants;

/** Build switches. */
public final class IfDefs {
    private IfDefs() {
    }

    /** The new downloadables flow is not in this build. */
    public static boolean isUseNewDownloadables() {
        return false;
    }
}
