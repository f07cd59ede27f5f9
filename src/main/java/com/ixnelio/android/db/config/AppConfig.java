package com.ixnelio.android.db.config;

import android.content.Context;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.config.widgets.Widgets;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.net.providers.DeltaUtils;
import com.ixnelio.android.utils.string.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONObject;

/** The configuration of one event, read from its JSON. */
public class AppConfig {
    private JSONObject mJson;

    /** A null JSON reads as an empty config. */
    public AppConfig(final JSONObject json) {
        initFromJson(json);
    }

    public void initFromJson(final JSONObject json) {
        mJson = json == null ? new JSONObject() : json;
    }

    public JSONObject getJson() {
        return mJson;
    }

    private JSONObject obj(final String name) {
        final JSONObject o = mJson.optJSONObject(name);
        return o == null ? new JSONObject() : o;
    }

    /** The installed config file of a data instance. */
    public static File getConfigFile(final Context context, final int instance) {
        return new File(context.getFilesDir(), "config_" + instance + ".json");
    }

    /** The installed config, else the packaged one for the primary; "{}" when there is none. */
    public static String getLocalConfigJSON(final Context context, final int instance) {
        final File installed = getConfigFile(context, instance);
        try {
            if (installed.exists()) {
                return StringUtils.read(new FileInputStream(installed));
            }
            if (instance == Datastore.DATA_INSTANCE_PRIMARY) {
                return StringUtils.read(context.getAssets().open("config.json"));
            }
        } catch (IOException e) {
            Log.err("^ CONFIG: cannot read config " + instance, e);
        }
        return "{}";
    }

    /** Installs a config.json that the data update brought as the active instance's config. */
    public static boolean updateRemoteConfig(final Context context, final String version) {
        final Datastore datastore = DataStoreSingleton.getInstance(context);
        final File delta = new File(DeltaUtils.getDeltasDirectory(context, datastore.getConfig(context).getNamespace()), "config.json");
        final boolean updated = delta.exists() && delta.renameTo(getConfigFile(context, datastore.getActiveDataInstance()));
        Log.info("^ CONFIG: version " + version + " brought a config: " + updated);
        return updated;
    }

    public long getNamespace() {
        return mJson.optLong("namespace");
    }

    public String getNoun(final Noun.NounKey key, final Noun.NounType type) {
        final org.json.JSONArray forms = obj("nouns").optJSONArray(key.name().toLowerCase(Locale.US));
        return forms == null ? "" : forms.optString(type.ordinal());
    }

    public String getLabel(final Label label) {
        return obj("labels").optString(label.toString());
    }

    public String getEventName() {
        return mJson.optString("eventName");
    }

    public String getEventNameShort() {
        return mJson.optString("eventNameShort");
    }

    /** The locale code ("en_GB"), or null. */
    public String getLocale() {
        return mJson.optString("locale", null);
    }

    public Artwork getArtwork() {
        return new Artwork(obj("artwork"));
    }

    public Widgets getWidgets() {
        return new Widgets(obj("widgets"));
    }
}
