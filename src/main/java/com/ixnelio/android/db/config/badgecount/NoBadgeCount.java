package com.ixnelio.android.db.config.badgecount;

import android.content.Context;

/**
 * This badge count is used when there is no badge to show.
 */
class NoBadgeCount extends BadgeCount {
    /**
     * Kept from construction, but perform() never reads it.
     */
    final BadgeCounter badgeCounter;

    NoBadgeCount(BadgeCounter badgeCounter) {
        this.badgeCounter = badgeCounter;
    }

    @Override
    public int perform(final Context context) {
        // Always -1, whatever the context.
        return -1;
    }
}
