package com.ixnelio.android.services.dss;

import android.content.Context;
import android.database.Cursor;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Brings the files that a data update lists (artwork, icons). */
public final class DataSyncService {
    private DataSyncService() {
    }

    /** The namespace's directory of downloaded files. */
    public static File getFilesDirectory(final Context context, final long namespace) {
        return new File(context.getFilesDir(), namespace + "/files");
    }

    /** Downloads each row of the files table into the namespace's files directory. */
    public static void performFileUpdates(final Context context, final GenieConnectDatabase db, final AppConfig config) {
        final File dir = getFilesDirectory(context, config.getNamespace());
        dir.mkdirs();
        final Cursor c = db.getDataDb().rawQuery("SELECT name, url FROM files", null);
        try {
            while (c.moveToNext()) {
                try {
                    download(c.getString(1), new File(dir, c.getString(0)));
                } catch (IOException e) {
                    Log.err("^ DSS: cannot download " + c.getString(1), e);
                }
            }
        } finally {
            DbHelper.close(c);
        }
    }

    public static void download(final String url, final File target) throws IOException {
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
            final byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
    }
}
