// Stand-in for the EasyCursor library, which no registry serves: a Cursor read by column name.
package uk.co.alt236.easycursor;

import android.database.Cursor;

public interface EasyCursor extends Cursor {
    String getString(String column);

    long getLong(String column);

    int getInt(String column);
}
