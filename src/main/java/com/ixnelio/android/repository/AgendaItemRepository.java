package com.ixnelio.android.repository;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.android.db.access.DaoProvider;

import java.util.Date;

import javax.inject.Inject;

/** The user's agenda: the favourites table of the active user database, by entity kind, times in milliseconds. */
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

    private boolean isMandatory(final String table, final long id) {
        return DatabaseUtils.longForQuery(mDaoProvider.getDatabase().getDataDb(),
                "SELECT COUNT(*) FROM " + table + " WHERE id = ? AND mandatory = 1", new String[] { String.valueOf(id) }) > 0;
    }

    public boolean isInAgenda(final String kind, final long id) {
        return DatabaseUtils.longForQuery(user(), "SELECT COUNT(*) FROM favourites WHERE entity = ? AND entityId = ?",
                new String[] { kind, String.valueOf(id) }) > 0;
    }

    /** Whether another agenda item overlaps the given time. */
    public boolean clashes(final String kind, final long id, final Date start, final Date end) {
        return start != null && end != null && DatabaseUtils.longForQuery(user(),
                "SELECT COUNT(*) FROM favourites WHERE start < ? AND end > ? AND NOT (entity = ? AND entityId = ?)",
                new String[] { String.valueOf(end.getTime()), String.valueOf(start.getTime()), kind, String.valueOf(id) }) > 0;
    }

    public void add(final String kind, final long id, final String name, final Date start, final Date end) {
        final ContentValues values = new ContentValues();
        values.put("entity", kind);
        values.put("entityId", id);
        values.put("name", name);
        values.put("start", start == null ? null : start.getTime());
        values.put("end", end == null ? null : end.getTime());
        user().insertWithOnConflict("favourites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(final String kind, final long id) {
        user().delete("favourites", "entity = ? AND entityId = ?", new String[] { kind, String.valueOf(id) });
    }

    private SQLiteDatabase user() {
        return mDaoProvider.getDatabase().getUserDb();
    }
}
