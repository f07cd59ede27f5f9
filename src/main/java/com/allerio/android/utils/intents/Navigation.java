/*
 * Handles the shared menu items. Search opens the search UI, events switches back to the primary
 * data instance, and reload fetches the config again; after the last two the activity is recreated
 * so the screen rebuilds from the new state. Any other item returns false so the caller can handle
 * it.
 */
package com.allerio.android.utils.intents;

import android.app.Activity;
import android.view.MenuItem;

import com.allerio.android.R;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;

public final class Navigation {
    public static boolean onMenuItemClick(final Activity activity, final MenuItem item) {
        Datastore datastore = DataStoreSingleton.getInstance(activity);
        if (item.getItemId() == R.id.menu_search) {
            // Search returns early, so the activity is not recreated.
            return activity.onSearchRequested();
        } else if (item.getItemId() == R.id.menu_events) {
            datastore.setActiveDataInstance(activity, Datastore.DATA_INSTANCE_PRIMARY, true);
        } else if (item.getItemId() == R.id.menu_reload) {
            datastore.getConfig(activity, true);
        } else {
            return false;
        }
        activity.recreate();
        return true;
    }
}
