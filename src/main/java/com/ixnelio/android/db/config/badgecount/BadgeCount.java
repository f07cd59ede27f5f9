/*
 * A strategy for computing a widget's badge number on demand, given a context.
 */
package com.ixnelio.android.db.config.badgecount;

import android.content.Context;

public abstract class BadgeCount {
    public abstract int perform(Context context);
}
