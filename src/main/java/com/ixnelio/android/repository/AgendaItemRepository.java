/*
 * Answers agenda questions for the detail screens. Whether an item is mandatory comes from the
 * data database. Membership, clashes, adds and removes work on the favourites table of the user
 * database, where each entity is keyed by a kind string plus an id.
 */
package com.ixnelio.android.repository;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.android.db.access.DaoProvider;
import com.ixnelio.android.db.access.GenieConnectDatabase;

import java.util.Date;

import javax.inject.Inject;

/** The favourites table, by entity kind; times in milliseconds. */
public class AgendaItemRepository {
    private final DaoProvider mDaoProvider;

    @Inject
    public AgendaItemRepository(final DaoProvider daoProvider) {
        mDaoProvider = daoProvider;
    }

    public boolean canRemoveSessionFromAgenda(final long id) {
        return !isMandatory("sessions", id);
    }

    public boolean canRemoveSubsessionFromAgenda(final long id) {
        return !isMandatory("subsessions", id);
    }

    /**
     * The table name is joined into the SQL, and here it is only ever "sessions" or "subsessions".
     * A row counts as mandatory when its mandatory column is 1; an id with no row is not
     * mandatory.
     */
    private boolean isMandatory(final String table, final long id) {
        return GenieConnectDatabase.count(mDaoProvider.getDatabase().getDataDb(),
                "SELECT COUNT(*) FROM " + table + " WHERE id = ? AND mandatory = 1", id) > 0;
    }

    public boolean isInAgenda(final String kind, final long id) {
        return GenieConnectDatabase.count(user(), "SELECT COUNT(*) FROM favourites WHERE entity = ? AND entityId = ?", kind, id) > 0;
    }

    /**
     * Two intervals overlap when each starts before the other ends, and the item's own row is left
     * out. A stored 09:00–10:00 clashes with a new 09:30–10:30, since 09:00 < 10:30 and 10:00 >
     * 09:30. A new 10:00–11:00 does not clash, because 10:00 > 10:00 is false. A null bound skips
     * the query and reports no clash, and stored rows with NULL times never match.
     */
    public boolean clashes(final String kind, final long id, final Date start, final Date end) {
        return start != null && end != null && GenieConnectDatabase.count(user(), "SELECT COUNT(*) FROM favourites"
                + " WHERE start < ? AND end > ? AND NOT (entity = ? AND entityId = ?)", end.getTime(), start.getTime(), kind, id) > 0;
    }

    /**
     * Null dates are stored as NULL, which keeps the row out of every clash check.
     * CONFLICT_REPLACE makes a row that collides on a unique constraint replace the old one
     * instead of failing.
     */
    public void add(final String kind, final long id, final String name, final Date start, final Date end) {
        ContentValues values = new ContentValues();
        values.put("entity", kind);
        values.put("entityId", id);
        values.put("name", name);
        values.put("start", start == null ? null : start.getTime());
        values.put("end", end == null ? null : end.getTime());
        user().insertWithOnConflict("favourites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Removing an entity that has no row changes nothing.
     */
    public void remove(final String kind, final long id) {
        user().delete("favourites", "entity = ? AND entityId = ?", new String[] { kind, String.valueOf(id) });
    }

    private SQLiteDatabase user() {
        return mDaoProvider.getDatabase().getUserDb();
    }
}
