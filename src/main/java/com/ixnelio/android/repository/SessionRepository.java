/*
 * Builds a Session from the sessions row with the given id, or returns null when there is none.
 * The cursor is closed by try-with-resources on every path, and running times are parsed by
 * TimeFormatter in the data time zone.
 */
package com.ixnelio.android.repository;

import com.ixnelio.android.db.access.DaoProvider;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.utils.date.TimeFormatter;

import javax.inject.Inject;

import uk.co.alt236.easycursor.EasyCursor;

public class SessionRepository {
    private final DaoProvider mDaoProvider;

    @Inject
    public SessionRepository(final DaoProvider daoProvider) {
        mDaoProvider = daoProvider;
    }

    public Session getById(final long id) {
        try (EasyCursor c = mDaoProvider.getDatabase().getSessions().getById(id)) {
            if (c.getCount() == 0) {
                return null;
            }
            Session session = new Session();
            session.id = id;
            session.name = c.getString("name");
            session.description = c.getString("description");
            session.shareUrl = c.getString("shareUrl");
            session.runningTime_from = TimeFormatter.fromSqlite(c.getString("runningTime_from"));
            session.runningTime_to = TimeFormatter.fromSqlite(c.getString("runningTime_to"));
            // isNull is checked first because a cursor's getLong cannot express SQL NULL. The
            // boxed fields therefore keep a missing lead chair or permission group as null rather
            // than a number.
            session.leadChair = c.isNull(c.getColumnIndexOrThrow("leadChair")) ? null : c.getLong("leadChair");
            session.permissionGroup = c.isNull(c.getColumnIndexOrThrow("permissionGroup")) ? null : c.getLong("permissionGroup");
            return session;
        }
    }
}
