package com.ixnelio.android.db.config.badgecount;

import android.content.Context;
import android.database.DatabaseUtils;

import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

/** Picks the badge count of each widget. */
public class BadgeCounter {
    public BadgeCount getBadgeCount(final GenieWidget widget) {
        if (widget == GenieWidget.MY_INBOX) {
            return new BadgeCount() {
                @Override
                public int perform(final Context context) {
                    return (int) DatabaseUtils.longForQuery(DataStoreSingleton.getInstance(context).getDB().getUserDb(),
                            "SELECT COUNT(*) FROM messages WHERE read = 0", null);
                }
            };
        }
        return new NoBadgeCount(this);
    }
}
