// Stand-in for the EasyCursor library: wraps a query result and stands on its first row.
package uk.co.alt236.easycursor;

import android.database.Cursor;
import android.database.CursorWrapper;

public class EasySqlCursor extends CursorWrapper implements EasyCursor {
    public EasySqlCursor(final Cursor cursor) {
        super(cursor);
        moveToFirst();
    }

    @Override
    public String getString(final String column) {
        return getString(getColumnIndexOrThrow(column));
    }

    @Override
    public long getLong(final String column) {
        return getLong(getColumnIndexOrThrow(column));
    }

    @Override
    public int getInt(final String column) {
        return getInt(getColumnIndexOrThrow(column));
    }
}
