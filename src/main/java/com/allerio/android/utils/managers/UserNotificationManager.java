/*
 * Shows toasts: the plain form stays up for the long duration and the typed form for the short
 * one. The toast type does not change how the toast looks.
 */
package com.allerio.android.utils.managers;

import android.content.Context;
import android.widget.Toast;

public final class UserNotificationManager {
    public enum ToastType {
        SUCCESS
    }

    public static void showToast(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(final Context context, final String message, final ToastType type) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
