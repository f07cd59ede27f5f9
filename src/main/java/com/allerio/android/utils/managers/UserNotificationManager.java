package com.allerio.android.utils.managers;

import android.content.Context;
import android.widget.Toast;

public final class UserNotificationManager {
    public enum ToastType {
        SUCCESS
    }

    private UserNotificationManager() {
    }

    public static void showToast(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** A success is confirmed briefly. */
    public static void showToast(final Context context, final String message, final ToastType type) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
