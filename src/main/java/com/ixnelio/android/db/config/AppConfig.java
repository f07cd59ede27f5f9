/*
 * Wraps the event configuration JSON and reads typed values from it, using defaults in place of
 * missing keys. The config text comes from a per-instance file in app storage, with a bundled
 * asset as fallback for the primary instance. updateRemoteConfig installs a downloaded config by
 * moving it over that file. Nested objects are reached through obj, which yields an empty object
 * for a missing key, so chained reads never meet null.
 */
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
import java.util.Locale;

import org.json.JSONObject;

public class AppConfig {
    private JSONObject mJson;

    public AppConfig(final JSONObject json) {
        initFromJson(json);
    }

    public void initFromJson(final JSONObject json) {
        // A null JSON becomes an empty object, so every getter returns its default instead of
        // throwing.
        mJson = json == null ? new JSONObject() : json;
    }

    public JSONObject getJson() {
        return mJson;
    }

    public static JSONObject obj(final JSONObject json, final String name) {
        JSONObject o = json.optJSONObject(name);
        return o == null ? new JSONObject() : o;
    }

    public static File getConfigFile(final Context context, final int instance) {
        // There is one file per data instance; for example, instance 2 reads config_2.json in the
        // app's files directory.
        return new File(context.getFilesDir(), "config_" + instance + ".json");
    }

    public static String getLocalConfigJSON(final Context context, final int instance) {
        File installed = getConfigFile(context, instance);
        try {
            // An installed file wins over the bundled asset. Other instances have no asset and
            // fall through to "{}".
            if (installed.exists()) {
                return StringUtils.read(new FileInputStream(installed));
            }
            if (instance == Datastore.DATA_INSTANCE_PRIMARY) {
                return StringUtils.read(context.getAssets().open("config.json"));
            }
        } catch (IOException e) {
            // Read failures are logged and then treated like a missing config.
            Log.err("^ CONFIG: cannot read config " + instance, e);
        }
        return "{}";
    }

    public static boolean updateRemoteConfig(final Context context, final String version) {
        Datastore datastore = DataStoreSingleton.getInstance(context);
        File delta = new File(DeltaUtils.getDeltasDirectory(context, datastore.getConfig(context).getNamespace()), "config.json");
        // The move happens only when a delta file exists, and renameTo reports a failed move as
        // false. The delta directory comes from the current config's namespace, while the target
        // file comes from the active instance.
        return delta.exists() && delta.renameTo(getConfigFile(context, datastore.getActiveDataInstance()));
    }

    public long getNamespace() {
        // optLong gives 0 when the key is absent or not a number.
        return mJson.optLong("namespace");
    }

    public String getNoun(final Noun.NounKey key, final Noun.NounType type) {
        org.json.JSONArray forms = obj(mJson, "nouns").optJSONArray(key.name().toLowerCase(Locale.US));
        // The noun array holds its forms by NounType position: index 0 is singular and index 1 is
        // plural. A missing array or index yields "".
        return forms == null ? "" : forms.optString(type.ordinal());
    }

    public String getLabel(final Label label) {
        return obj(mJson, "labels").optString(label.toString());
    }

    public String getEventName() {
        return mJson.optString("eventName");
    }

    public String getEventNameShort() {
        return mJson.optString("eventNameShort");
    }

    public String getLocale() {
        // Gives null rather than "" when the key is missing, which LocaleManager uses to choose
        // the device locale.
        return mJson.optString("locale", null);
    }

    public Artwork getArtwork() {
        return new Artwork(obj(mJson, "artwork"));
    }

    public Widgets getWidgets() {
        return new Widgets(obj(mJson, "widgets"));
    }
}
