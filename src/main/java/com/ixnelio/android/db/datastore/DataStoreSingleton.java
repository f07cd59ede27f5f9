package com.ixnelio.android.db.datastore;

import android.content.Context;

import com.allerio.android.AlleRioApplication;

public final class DataStoreSingleton {
    private DataStoreSingleton() {
    }

    /** The one Datastore of the application's object graph. */
    public static Datastore getInstance(final Context context) {
        return AlleRioApplication.getObjectGraph().get(Datastore.class);
    }
}
