// Stand-in for the analytics service, which can't be had here: it only logs what it is told.
package com.ixnelio.android.net.analytics.geniemobile;

import android.content.Context;

import com.allerio.android.utils.Log;

public final class Analytics {
    public static void notifyDataVersionUpdated(final Context context, final String version) {
        Log.info("^ ANALYTICS: data version updated to " + version);
    }
}
