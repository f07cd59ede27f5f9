/*
 * Runs the server jobs on background threads: checking the latest version, downloading and
 * applying a data delta, and pulling a live table such as messages. Each public entry point hands
 * a lambda to run, which starts a thread with the application context and the Datastore and holds
 * a busy flag up while the thread lives. fetch reads a path relative to the "server_url"
 * preference, and insert writes JSON rows into a table. Completion is signalled by local
 * broadcasts, or for a delta by the Datastore's post-apply jobs.
 */
package com.ixnelio.android.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.net.providers.DeltaUtils;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.services.dss.Version;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/** The event server that "server_url" names: version.json, &lt;table&gt;.json and deltas/&lt;version&gt;.json. */
public final class ServiceManager {
    /**
     * True while a live-table sync thread runs; isLiveSyncServiceRunning reads it.
     */
    private static final AtomicBoolean sLiveSyncRunning = new AtomicBoolean();
    /**
     * True while downloadData's thread runs; isDataSyncServiceUpdating reads it.
     */
    private static final AtomicBoolean sDataSyncUpdating = new AtomicBoolean();

    private static String fetch(final Context context, final String path) throws Exception {
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", null);
        return StringUtils.read(new URL(server.replaceAll("/$", "") + "/" + path).openStream());
    }

    /**
     * The flag is set on the calling thread before the worker starts, so a check made right after
     * the call already sees true. The finally block clears it even when the job throws. Failures
     * are only logged, so callers notice them just by a missing broadcast or update.
     */
    private static void run(final Context context, final AtomicBoolean busy, final Job job) {
        Context app = context.getApplicationContext();
        busy.set(true);
        new Thread(() -> {
            try {
                job.run(app, DataStoreSingleton.getInstance(app));
            } catch (Exception e) {
                Log.err("^ SYNC: failed", e);
            } finally {
                busy.set(false);
            }
        }).start();
    }

    private interface Job {
        void run(Context app, Datastore datastore) throws Exception;
    }

    /**
     * Each JSON key is used as a column name, and each value is stored as its string form, or NULL
     * for JSON null. With CONFLICT_REPLACE, a row whose key already exists overwrites it, leaving
     * one row per key.
     */
    private static void insert(final SQLiteDatabase db, final String table, final JSONArray rows) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ContentValues values = new ContentValues();
            for (final Iterator<String> keys = row.keys(); keys.hasNext();) {
                String key = keys.next();
                values.put(key, row.isNull(key) ? null : row.getString(key));
            }
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private static void broadcast(final Context context, final String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    public static void doSyncMessages(final Context context) {
        doSyncLiveData(context, null, "messages");
    }

    /**
     * The downloaded array goes into the user database under the same table name. The completion
     * broadcast is sent only after every row is written.
     */
    public static void doSyncLiveData(final Context context, final Bundle options, final String table) {
        run(context, sLiveSyncRunning, (app, datastore) -> {
            insert(datastore.getDB().getUserDb(), table, new JSONArray(fetch(app, table + ".json")));
            broadcast(app, "com.allerio.android.LIVE_SYNC_COMPLETED");
        });
    }

    public static boolean isLiveSyncServiceRunning(final Context context) {
        return sLiveSyncRunning.get();
    }

    public static boolean isDataSyncServiceUpdating() {
        return sDataSyncUpdating.get();
    }

    /**
     * This job gets a fresh busy flag, so neither status method reports it. With current version
     * "1" and server "2", noUpdate is false and "2" is passed on as the pending version. With no
     * current version, any server version counts as an update.
     */
    public static void checkServer(final Context context) {
        run(context, new AtomicBoolean(), (app, datastore) -> {
            String latest = new JSONObject(fetch(app, "version.json")).getString("version");
            Version current = datastore.getCurrentDataVersion();
            boolean noUpdate = current != null && latest.equals(current.getName());
            datastore.updateLastCheckedPreference(noUpdate, noUpdate ? null : latest);
            broadcast(app, "com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED");
        });
    }

    /**
     * The raw delta is saved to the deltas directory before it is parsed. A missing "timestamp" is
     * stored as an empty string.
     */
    public static void downloadData(final Context context, final String version, final long namespace) {
        run(context, sDataSyncUpdating, (app, datastore) -> {
            File dir = DeltaUtils.getDeltasDirectory(app, namespace);
            dir.mkdirs();
            String text = fetch(app, "deltas/" + version + ".json");
            StringUtils.write(new File(dir, version + ".json"), text);
            JSONObject delta = new JSONObject(text);
            JSONObject tables = delta.getJSONObject("tables");
            SQLiteDatabase db = datastore.getDB().getDataDb();
            // Every table and the dataversions row for this version are written in one
            // transaction. If any insert throws, setTransactionSuccessful is skipped and
            // endTransaction rolls everything back, so the recorded version never gets ahead of
            // the data.
            db.beginTransaction();
            try {
                for (final Iterator<String> names = tables.keys(); names.hasNext();) {
                    String name = names.next();
                    insert(db, name, tables.getJSONArray(name));
                }
                insert(db, "dataversions", new JSONArray().put(new JSONObject().put("name", version)
                        .put("timestamp_adjusted", delta.optString("timestamp"))));
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // The config is written only after the commit, and the post-apply jobs run last.
            if (delta.has("config")) {
                StringUtils.write(new File(dir, "config.json"), delta.getJSONObject("config").toString());
            }
            datastore.performPostDeltaApplyJobs(version);
        });
    }
}
