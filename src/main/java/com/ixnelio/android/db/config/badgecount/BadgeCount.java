package com.ixnelio.android.db.config.badgecount;

import android.content.Context;

/** The number a dashboard cell shows on its badge; none is shown below one. */
public abstract class BadgeCount {
    public abstract int perform(Context context);
}
