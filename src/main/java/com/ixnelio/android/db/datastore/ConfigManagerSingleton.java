/*
 * Fetches the ConfigManager from the application's object graph on each call and keeps no
 * reference of its own.
 */
package com.ixnelio.android.db.datastore;

import com.allerio.android.AlleRioApplication;

public final class ConfigManagerSingleton {
    public static ConfigManager getInstance() {
        return AlleRioApplication.getObjectGraph().get(ConfigManager.class);
    }
}
