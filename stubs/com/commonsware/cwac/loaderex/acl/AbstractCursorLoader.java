// Stand-in for CWAC LoaderEx (no registry serves it): a loader of the cursor that buildCursor() makes.
package com.commonsware.cwac.loaderex.acl;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

public abstract class AbstractCursorLoader extends AsyncTaskLoader<Cursor> {
    private Cursor mCursor;

    public AbstractCursorLoader(final Context context) {
        super(context);
    }

    protected abstract Cursor buildCursor();

    @Override
    public Cursor loadInBackground() {
        return buildCursor();
    }

    @Override
    public void deliverResult(final Cursor cursor) {
        if (mCursor != null && mCursor != cursor) {
            mCursor.close();
        }
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
    }

    @Override
    protected void onStartLoading() {
        // Only a missing cursor starts a load here; the library also reloads after a pending
        // content change.
        if (mCursor == null) {
            forceLoad();
        } else {
            deliverResult(mCursor);
        }
    }

    @Override
    protected void onReset() {
        cancelLoad();
        deliverResult(null);
    }
}
