/*
 * Downloads every file listed in the data database's files table into the namespace's files
 * directory, under its listed name, replacing any existing copy. Each download has its own try, so
 * a malformed URL or a failed transfer is logged and the loop moves on to the next row.
 */
package com.ixnelio.android.services.dss;

import android.content.Context;
import android.database.Cursor;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class DataSyncService {
    public static File getFilesDirectory(final Context context, final long namespace) {
        return new File(context.getFilesDir(), namespace + "/files");
    }

    public static void performFileUpdates(final Context context, final GenieConnectDatabase db, final AppConfig config) {
        File dir = getFilesDirectory(context, config.getNamespace());
        dir.mkdirs();
        // Column 0 is the file name and column 1 its URL, matching the SELECT order.
        try (Cursor c = db.getDataDb().rawQuery("SELECT name, url FROM files", null)) {
            while (c.moveToNext()) {
                try (InputStream in = new URL(c.getString(1)).openStream()) {
                    Files.copy(in, new File(dir, c.getString(0)).toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    Log.err("^ DSS: cannot download " + c.getString(1), e);
                }
            }
        }
    }
}
