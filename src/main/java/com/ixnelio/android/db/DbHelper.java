/*
 * Closes a cursor when there is one, so cleanup code can pass null without checking.
 */
package com.ixnelio.android.db;

import android.database.Cursor;

public final class DbHelper {
    public static void close(final Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
