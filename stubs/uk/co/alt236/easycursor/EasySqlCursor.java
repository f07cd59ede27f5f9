// Stand-in for EasyCursor: a query result, standing on its first row.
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
}
