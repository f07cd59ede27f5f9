/*
 * Chooses how a dashboard widget's badge number is computed. The inbox counts unread messages in
 * the user database, and every other widget gets a NoBadgeCount built with this counter.
 */
package com.ixnelio.android.db.config.badgecount;

import android.content.Context;

import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

public class BadgeCounter {
    public BadgeCount getBadgeCount(final GenieWidget widget) {
        if (widget == GenieWidget.MY_INBOX) {
            return new BadgeCount() {
                @Override
                public int perform(final Context context) {
                    // The count is run again on each perform call; rows with read = 0 are counted,
                    // and the long result is narrowed to int.
                    return (int) GenieConnectDatabase.count(DataStoreSingleton.getInstance(context).getDB().getUserDb(),
                            "SELECT COUNT(*) FROM messages WHERE read = 0");
                }
            };
        }
        return new NoBadgeCount(this);
    }
}
