/*
 * Loads an AppXPushDown view into the given container. The placement id is keyed by event
 * namespace, so each event gets its own placement; for example, "home" in namespace 42 becomes
 * "home_42".
 */
package com.allerio.android.utils.help.appx;

import android.app.Activity;
import android.view.ViewGroup;

import com.julysystems.appx.AppXPushDown;
import com.julysystems.appx.AppXViewListner;

public final class AppXWrapper {
    public static void addPushDownToLayout(final Activity activity, final AppXViewListner listener, final ViewGroup container,
            final String placement, final long namespace) {
        AppXPushDown.load(activity, container, placement + "_" + namespace, listener);
    }
}
