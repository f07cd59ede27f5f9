/*
 * Holds the current database handle taken from the Datastore. getDatabase returns whatever
 * refreshDatabase fetched last, and the volatile field makes a swapped handle visible to other
 * threads at once.
 */
package com.ixnelio.android.db.access;

import com.ixnelio.android.db.datastore.Datastore;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DaoProvider {
    private final Datastore mDatastore;
    private volatile GenieConnectDatabase mDatabase;

    @Inject
    public DaoProvider(final Datastore datastore) {
        mDatastore = datastore;
        // The handle is fetched in the constructor, so getDatabase never returns the field's
        // initial null.
        refreshDatabase();
    }

    public void refreshDatabase() {
        mDatabase = mDatastore.getDB();
    }

    public GenieConnectDatabase getDatabase() {
        return mDatabase;
    }
}
