/*
 * Gives access to two SQLite databases, one for event data and one for user data. Each is created
 * on first open by running the statements of a schema asset. Queries go through the static query
 * helper, which binds every argument as text and wraps the raw cursor in an EasyCursor. Several
 * getters return this same instance, so the calls read like separate stores while all share the
 * same connections. Table adds lookups by id and speaker queries through the speakerlinks join.
 * Callers own every returned cursor and must close it.
 */
package com.ixnelio.android.db.access;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnelio.common.db.model.Speaker;

import com.ixnelio.android.utils.string.StringUtils;

import java.io.IOException;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.EasySqlCursor;

public class GenieConnectDatabase {
    private final SQLiteOpenHelper mData;
    private final SQLiteOpenHelper mUser;

    public GenieConnectDatabase(final Context context, final String dataDbName, final String userDbName) {
        mData = new SchemaHelper(context, dataDbName, "schema.sql");
        mUser = new SchemaHelper(context, userDbName, "schema_s.sql");
    }

    public SQLiteDatabase getDataDb() {
        // getWritableDatabase opens or creates the file on first use, running
        // SchemaHelper.onCreate at that point; later calls reuse the open connection.
        return mData.getWritableDatabase();
    }

    public SQLiteDatabase getUserDb() {
        return mUser.getWritableDatabase();
    }

    public static EasyCursor query(final SQLiteDatabase db, final String sql, final Object... args) {
        // Every argument is turned into text with String.valueOf, so a long 7 is bound as "7" and
        // a null argument as the text "null".
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        return new EasySqlCursor(db.rawQuery(sql, values));
    }

    public static long count(final SQLiteDatabase db, final String sql, final Object... args) {
        // try-with-resources closes the cursor even when reading fails; the query must return its
        // count in the first column.
        try (EasyCursor c = query(db, sql, args)) {
            return c.getLong(0);
        }
    }

    /**
     * Like getExhibitorsDb, getDownloadablesDb and getUdm, this returns the object itself, so
     * chained calls reach the methods defined in this class.
     */
    public GenieConnectDatabase getDataversions() {
        return this;
    }

    public EasyCursor getDataVersion(final String name) {
        return query(getDataDb(), "SELECT * FROM dataversions WHERE name = ?", name);
    }

    public Table getSessions() {
        return new Table("sessions");
    }

    public Table getSubSessions() {
        return new Table("subsessions");
    }

    public Table getSpeakersDb() {
        return new Table("speakers");
    }

    public GenieConnectDatabase getExhibitorsDb() {
        return this;
    }

    public EasyCursor getExhibitorsWithSingleLineLocations(final String filter, final String category,
            final String country, final boolean favouritesOnly, final String tag, final String hall,
            final long sessionId, final boolean featuredOnly, final boolean withLogo,
            final boolean sponsorsOnly, final int limit) {
        // Lists the exhibitors linked to a session, sorted by name, with their location names
        // joined by ", " into one locations column. The left joins keep exhibitors that have no
        // location, and their locations value is null.
        return query(getDataDb(), "SELECT e.*, group_concat(l.name, ', ') AS locations FROM exhibitors e"
                + " JOIN sessionexhibitors se ON se.exhibitor = e.id"
                + " LEFT JOIN exhibitorlocations el ON el.exhibitor = e.id LEFT JOIN locations l ON l.id = el.location"
                + " WHERE se.session = ? GROUP BY e.id ORDER BY e.name", sessionId);
    }

    public GenieConnectDatabase getDownloadablesDb() {
        return this;
    }

    public EasyCursor getDownloadablesForSubsession(final long subsessionId) {
        return query(getDataDb(), "SELECT * FROM downloadables WHERE subsession = ? ORDER BY name", subsessionId);
    }

    public GenieConnectDatabase getUdm() {
        return this;
    }

    public EasyCursor messagesGetForDashboard() {
        // Reads only the latest message from the user database: newest timestamp first, ties
        // broken by the higher id, and at most one row.
        return query(getUserDb(), "SELECT * FROM messages ORDER BY timestamp DESC, id DESC LIMIT 1");
    }

    /**
     * Lookups bound to one table name; as an inner class, a Table reads through the enclosing
     * object's data connection.
     */
    public class Table {
        private final String mName;

        Table(final String name) {
            mName = name;
        }

        public EasyCursor getById(final long id) {
            // The table name is joined into the SQL text because SQLite cannot bind identifiers;
            // the getters above pass fixed names.
            return query(getDataDb(), "SELECT * FROM " + mName + " WHERE id = ?", id);
        }

        public EasyCursor getSpeakersForSession(final long sessionId, final Speaker.SpeakerType type) {
            return forLink("session", sessionId, type);
        }

        public EasyCursor getSpeakersForSubSession(final long subsessionId, final Speaker.SpeakerType type) {
            return forLink("subsession", subsessionId, type);
        }

        /**
         * column chooses between session and subsession links, and the type is matched by its enum
         * constant name. The query always reads the speakers table, whichever table this Table
         * names.
         */
        private EasyCursor forLink(final String column, final long id, final Speaker.SpeakerType type) {
            return query(getDataDb(), "SELECT s.* FROM speakers s JOIN speakerlinks k ON k.speaker = s.id WHERE k."
                    + column + " = ? AND k.type = ? ORDER BY s.name", id, type.name());
        }
    }

    /**
     * Opens a database at schema version 1 and builds it from a schema asset when the file is
     * first created; onUpgrade is empty.
     */
    private static class SchemaHelper extends SQLiteOpenHelper {
        private final Context mContext;
        private final String mSchema;

        SchemaHelper(final Context context, final String name, final String schema) {
            super(context, name, null, 1);
            mContext = context;
            mSchema = schema;
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            try {
                // The asset is split at every semicolon, and blank pieces, such as the text after
                // the last semicolon, are skipped. Schema files therefore must not contain
                // semicolons inside a single statement.
                for (final String statement : StringUtils.read(mContext.getAssets().open(mSchema)).split(";")) {
                    if (statement.trim().length() > 0) {
                        db.execSQL(statement);
                    }
                }
            } catch (IOException e) {
                // A missing or unreadable asset makes creation fail with an unchecked exception
                // rather than leaving an empty database.
                throw new IllegalStateException("Cannot read " + mSchema, e);
            }
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        }
    }
}
