/*
 * Holds the primary and secondary app configs as a single shared instance. The volatile fields
 * make a config set on one thread visible to readers on others, and both are null until first set.
 */
package com.ixnelio.android.db.datastore;

import com.ixnelio.android.db.config.AppConfig;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConfigManager {
    private volatile AppConfig mConfigPrimary;
    private volatile AppConfig mConfigSecondary;

    @Inject
    public ConfigManager() {
    }

    public AppConfig getConfigPrimary() {
        return mConfigPrimary;
    }

    public void setConfigPrimary(final AppConfig config) {
        mConfigPrimary = config;
    }

    public AppConfig getConfigSecondary() {
        return mConfigSecondary;
    }

    public void setConfigSecondary(final AppConfig config) {
        mConfigSecondary = config;
    }
}
