// Stand-in for the AppX ad service, which is not rebuilt: every request fails.
package com.julysystems.appx;

import android.content.Context;
import android.view.ViewGroup;

public final class AppXPushDown {
    public static void load(final Context context, final ViewGroup container, final String placement,
            final AppXViewListner listener) {
        listener.onFailure(placement, new IllegalStateException("no ad service"));
    }
}
