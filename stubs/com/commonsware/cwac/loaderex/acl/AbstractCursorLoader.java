// Stand-in for CWAC LoaderEx, which no registry serves: a loader whose cursor comes from buildCursor().
package com.commonsware.cwac.loaderex.acl;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

public abstract class AbstractCursorLoader extends AsyncTaskLoader<Cursor> {
    private Cursor mLastCursor;

    public AbstractCursorLoader(final Context context) {
        super(context);
    }

    protected abstract Cursor buildCursor();

    @Override
    public Cursor loadInBackground() {
        final Cursor cursor = buildCursor();
        if (cursor != null) {
            cursor.getCount();
        }
        return cursor;
    }

    @Override
    public void deliverResult(final Cursor cursor) {
        if (isReset()) {
            close(cursor);
            return;
        }
        final Cursor old = mLastCursor;
        mLastCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (old != cursor) {
            close(old);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mLastCursor != null) {
            deliverResult(mLastCursor);
        }
        if (takeContentChanged() || mLastCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(final Cursor cursor) {
        close(cursor);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        close(mLastCursor);
        mLastCursor = null;
    }

    private static void close(final Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
