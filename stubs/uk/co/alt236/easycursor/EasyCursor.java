// Stand-in for EasyCursor (no registry serves it): a Cursor read by column name.
package uk.co.alt236.easycursor;

import android.database.Cursor;

public interface EasyCursor extends Cursor {
    String getString(String column);

    long getLong(String column);
}
