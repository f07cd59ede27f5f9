/*
 * Looks up the Datastore in the application's object graph on every call, so callers anywhere in
 * the app get whatever instance the graph supplies.
 */
package com.ixnelio.android.db.datastore;

import android.content.Context;

import com.allerio.android.AlleRioApplication;

public final class DataStoreSingleton {
    public static Datastore getInstance(final Context context) {
        return AlleRioApplication.getObjectGraph().get(Datastore.class);
    }
}
