/*
 * Starts a data download only when default preferences flag an available update and no sync is
 * running. It passes the stored update version, which is null if none was stored, and the config
 * namespace.
 */
package com.allerio.android.activities.dashboard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.services.ServiceManager;

class DashboardCommonFunctions {
    void downloadDataIfNecessary(final Activity activity, final AppConfig config) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (prefs.getBoolean("data_update_available", false) && !ServiceManager.isDataSyncServiceUpdating()) {
            ServiceManager.downloadData(activity, prefs.getString("data_update_version", null), config.getNamespace());
        }
    }
}
