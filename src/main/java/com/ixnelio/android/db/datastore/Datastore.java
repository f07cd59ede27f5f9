/*
 * Owns two databases, primary and secondary, and an int pointer naming the active one, which is
 * persisted in shared preferences so a restart reopens the same instance. getConfig and getDB
 * dispatch on that pointer, and the configs live in a shared ConfigManager singleton; they are
 * parsed lazily from local JSON and reparsed on a forced reload, which also broadcasts a badge
 * refresh. setActiveDataInstance moves the pointer, persists it, resets pending-update flags and
 * refreshes DAO access. performPostDeltaApplyJobs runs after a data delta: it stores the version,
 * reloads config when the remote config changed, updates files and the icon cache, and reports the
 * resulting version to analytics.
 */
package com.ixnelio.android.db.datastore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.R;
import com.allerio.android.eventbus.events.AppChangedEvent;
import com.allerio.android.mapping.d2.containers.MapItemStore;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.MultiEventHelper;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.DaoProvider;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.IconManager;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.net.providers.DeltaUtils;
import com.ixnelio.android.net.updaters.FeedbackFormUpdater;
import com.ixnelio.android.services.dss.DataSyncService;
import com.ixnelio.common.services.dss.Version;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * A database-like object that provides easy access to handle multiple
 * persistent data sources at once.
 */
public class Datastore {
    /**
     * Read from the injected prefs in the constructor and written in setActiveDataInstance.
     */
    public static final String PREF_ACTIVE_INSTANCE_KEY = "active_data_instance";

    /**
     * getDB and getConfig accept only these two ids; any other value throws IllegalStateException.
     */
    public static final int DATA_INSTANCE_PRIMARY = 0;
    public static final int DATA_INSTANCE_SECONDARY = 1;


    /** Object used to determine or change config options */
    private volatile ConfigManager mConfigManager;

    /** Primary Database used in the app. */
    private final GenieConnectDatabase mDbPrimary;

    /** Secondary Database used in the app. */
    private final GenieConnectDatabase mDbSecondary;


    /**
     * Starts as primary, but the constructor immediately overwrites it with the persisted value.
     */
    private volatile int mCurrentInstance = DATA_INSTANCE_PRIMARY;

    /**
     * clearTemporaryData sets this back to null.
     */
    private volatile MapItemStore mMapItemStore;

    /**
     * Only stored here through the setter; this class never consults it.
     */
    private boolean mApplyingUpdate;

    private Context mContext;
    private final SharedPreferences mPrefs;

    private final EventBus mEventBus;

    /**
     * DO NOT USE THIS.
     */
    protected Datastore() {
        mDbPrimary = null;
        mDbSecondary = null;
        // Always throws, so an instance can only come from the injected constructor.
        throw new UnsupportedOperationException();
    }

    /**
     * Constructor.
     * @param appContext the application context.
     */
    @Inject
    public Datastore(@Named("appContext") final Context appContext,
    		@Named("defaultPrefs") final SharedPreferences prefs,
    		final EventBus eventBus) {
        Log.info("^ DATA: new Datastore");
        mContext = appContext;

        mPrefs = prefs;
        // The configs are held by the singleton rather than by this object, so every Datastore
        // sees the same loaded configs.
        mConfigManager = ConfigManagerSingleton.getInstance();
        mEventBus = eventBus;

        // Each instance gets its own pair of file names, so primary and secondary data never share
        // files.
        mDbPrimary = new GenieConnectDatabase(appContext,
                "allerio.db",
                "allerio_s.db");

        mDbSecondary = new GenieConnectDatabase(appContext,
                        "allerio_secondary.db",
                        "allerio_secondary_s.db");

        // A missing key falls back to the primary instance.
        setCurrentInstancePointer(prefs.getInt(PREF_ACTIVE_INSTANCE_KEY, DATA_INSTANCE_PRIMARY));
    }

    /**
     * Delete the cached delta and feedback form files and drop the map item store.
     */
    public synchronized void clearTemporaryData() {
        Log.info("^ APP: Deleting application cache");

        // The namespace is read first because both directories are cleared per namespace; on a
        // first call this may parse the config from disk.
        final long namespace = getConfig(mContext).getNamespace();
        setMapItemStore(null);
        DeltaUtils.clearDeltasDirectory(mContext, namespace);
        FeedbackFormUpdater.clearDirectory(mContext, namespace);
        // Only a request that the freed map store be collected.
        System.gc();
    }


    public synchronized int getActiveDataInstance() {
        return mCurrentInstance;
    }

    /**
     * Get the app config with default parameter.
     */

    public synchronized AppConfig getConfig(final Context context) {
        return getConfig(context, false);
    }

    /**
     * Gets the Application Configuration.
     * @return an object containing the app config for the currently active instance.
     */
    public synchronized AppConfig getConfig(final Context context, final boolean forceReload) {
        // Read once so that the switch below acts on a single value.
        final int thisInstance = getActiveDataInstance();

        final AppConfig config;

        switch (thisInstance) {
        case DATA_INSTANCE_PRIMARY:
            config = getPrimaryConfig(context, forceReload);
            break;
        case DATA_INSTANCE_SECONDARY:
            config = getSecondaryConfig(context, forceReload);
            break;
        default:
            throw new IllegalStateException("Datastore getConfig() requested instance "+thisInstance);
        }

        return config;
    }


    public synchronized GenieConnectDatabase getDB() {
        return getDB(getActiveDataInstance());
    }

    public synchronized GenieConnectDatabase getDB(final int requestedInstance) {
        final GenieConnectDatabase database;

        switch (requestedInstance) {
        case DATA_INSTANCE_PRIMARY:
            database = mDbPrimary;
            break;
        case DATA_INSTANCE_SECONDARY:
            database = mDbSecondary;
            break;
        default:
            throw new IllegalStateException("Datastore getDB() requested instance "+requestedInstance);
        }

        return database;
    }

    public synchronized MapItemStore getMapItemStore() {
        return mMapItemStore;
    }

    public synchronized AppConfig getPrimaryConfig(final Context context, final boolean forceReload) {
        // Lazy load: the first call parses the local JSON into a new AppConfig. If that first call
        // also has forceReload set, the file is parsed twice and one badge broadcast is sent.
        if (mConfigManager.getConfigPrimary() == null) {
            mConfigManager.setConfigPrimary(new AppConfig(loadConfig(context, DATA_INSTANCE_PRIMARY)));
        }

        if (forceReload) {
            mConfigManager.getConfigPrimary().initFromJson(loadConfig(context, DATA_INSTANCE_PRIMARY));
            // Tells REFRESH_BADGES receivers to recompute once the config has been replaced.
            updateBadgeCount(context);
        }

        return mConfigManager.getConfigPrimary();
    }

    public synchronized AppConfig getSecondaryConfig(final Context context, final boolean forceReload) {
        if (mConfigManager.getConfigSecondary() == null) {
            mConfigManager.setConfigSecondary(new AppConfig(loadConfig(context, DATA_INSTANCE_SECONDARY)));
        }


        if (forceReload) {
            mConfigManager.getConfigSecondary().initFromJson(loadConfig(context, DATA_INSTANCE_SECONDARY));
            updateBadgeCount(context);
        }

        return mConfigManager.getConfigSecondary();
    }

    /**
     * True exactly while a secondary config is loaded; it becomes false after
     * setActiveDataInstance switches to primary with clearSecondary set.
     */
    public synchronized boolean isMultiEventActive() {
        Log.debug("^ DATA: isMultieventActive: " + (mConfigManager.getConfigSecondary() != null));
        return mConfigManager.getConfigSecondary() != null;
    }


    /**
     * Load the local app configuration for the given instance.
     *
     * @return JSONObject containing the application configuration data, or null if it could not be parsed.
     */
    private synchronized JSONObject loadConfig(final Context context, final int instance) {
        // A parse error is printed and yields null, which is then passed to AppConfig or
        // initFromJson as is.
        Log.info("^ CONFIG: loadConfig() " + instance + " / " + getActiveDataInstance());

        JSONObject config = null;
        try {
            config =  new JSONObject(AppConfig.getLocalConfigJSON(context, instance));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return config;
    }

    public synchronized void setActiveDataInstance(final Context context, final int instanceId, final boolean clearSecondary) {
        Log.info("^ DATA: setActiveInstance: " + instanceId);

        // The event is posted only on a real change and before the pointer moves.
        if (getActiveDataInstance() != instanceId) {
            mEventBus.post(new AppChangedEvent());
        }

        setCurrentInstancePointer(instanceId);

        // Keep the pointer we use to keep track of the current data instance.

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_ACTIVE_INSTANCE_KEY, instanceId);
        // Switching instance discards any pending update notice; updateCurrentVersion resets the
        // same two entries.
        editor.putBoolean("data_update_available", false);
        editor.putString("data_update_version", null);
        editor.apply();


        // Refresh the database access for the new instance.
        AlleRioApplication.getObjectGraph().get(DaoProvider.class).refreshDatabase();

        // Drop the secondary config when returning to the primary instance
        if (clearSecondary && (instanceId == DATA_INSTANCE_PRIMARY)) {
            // Switching to secondary, or passing false, keeps the secondary config loaded.
            mConfigManager.setConfigSecondary(null);
        }
    }

    private synchronized void setCurrentInstancePointer(final int instanceId) {
        mCurrentInstance = instanceId;
    }

    public synchronized void setMapItemStore(final MapItemStore store) {
        mMapItemStore = store;
    }

    private static void updateBadgeCount(final Context context){
        final Intent intent = new Intent("com.allerio.android.REFRESH_BADGES");
        // A local broadcast, so it is delivered only to receivers registered in this app process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public Version getCurrentDataVersion(){
        // The stored version key is read from mPrefs; when no version is stored, the packaged
        // version string resource is used instead.
        final String key = MultiEventHelper.getCurrentVersionPrefsKey(mContext);
        final String defaultVersionName = mContext.getString(R.string.event_packaged_data_version);
        final String currentDataVersion = mPrefs.getString(key, defaultVersionName);

        final GenieConnectDatabase db = getDB();
        Version v;
        EasyCursor c = null;
        try{
            // Any exception, such as a missing row, makes the result null; the cursor is closed in
            // finally in every case, including when c is still null.
            c = db.getDataversions().getDataVersion(currentDataVersion);
            v = new Version(currentDataVersion, c.getString("timestamp_adjusted"));
        }
        catch(Exception e){
            v = null;
            e.printStackTrace();
        }finally{
            DbHelper.close(c);

        }
        return v;
    }
    public void performPostDeltaApplyJobs(final String version) {

        long startTime = System.nanoTime();
        // Stored first, so that getCurrentDataVersion at the end reads the new version.
        updateCurrentVersion(version);

        if (AppConfig.updateRemoteConfig(mContext, version)) {
            // A forced reload happens only when updateRemoteConfig returns true, and it goes
            // through the DataStoreSingleton instance rather than through this object.
            DataStoreSingleton.getInstance(mContext).getConfig(mContext, true);
        }


        DataSyncService.performFileUpdates(mContext, getDB(), getConfig(mContext));
        IconManager.clearIconOverridesCache(mContext, getConfig(mContext).getNamespace());

        long stopTime = System.nanoTime();

        // convert truncates, so a run of 2.9 seconds is logged as 2.
        Log.info("^ DSS-D: Finished post Delta Jobs. Estimated Time: "
                + TimeUnit.SECONDS.convert(stopTime - startTime, TimeUnit.NANOSECONDS));

        final Version newDataVersion = getCurrentDataVersion();
        // Falls back to the raw version string when the version lookup returned null.
        Analytics.notifyDataVersionUpdated(mContext, newDataVersion == null ? version : newDataVersion.getName());
    }

    public void updateCurrentVersion(final String version) {
        // Store the new version
        final SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(MultiEventHelper.getCurrentVersionPrefsKey(mContext), version);
        editor.putBoolean("data_update_available", false);
        editor.putString("data_update_version", null);
        editor.apply();

        Log.info("^ DSS: UPDATED TO VERSION " + version);
    }

    public void updateLastCheckedPreference(final boolean noUpdateAvailable, final String newVersion) {
        // Stored as a locale-formatted string, so its format depends on the device locale.
        final String date = new Date().toLocaleString();
        final SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("last_checked", date);
        // Inverted on purpose: noUpdateAvailable true stores false.
        editor.putBoolean("data_update_available", !noUpdateAvailable);
        editor.putString("data_update_version", newVersion);
        editor.apply();
    }

    public boolean isApplyingUpdate() {
        return mApplyingUpdate;
    }

    /**
     * Not synchronized, unlike most of the methods above.
     */
    public void setApplyingUpdate(final boolean applyingUpdate) {
        mApplyingUpdate = applyingUpdate;
    }
}
