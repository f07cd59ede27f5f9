/*
 * Builds a preferences key for the stored data version that differs per active data instance; for
 * example, instance 1 gives "current_data_version_1".
 */
package com.allerio.android.utils.help;

import android.content.Context;

import com.ixnelio.android.db.datastore.DataStoreSingleton;

public final class MultiEventHelper {
    public static String getCurrentVersionPrefsKey(final Context context) {
        return "current_data_version_" + DataStoreSingleton.getInstance(context).getActiveDataInstance();
    }
}
