package com.allerio.android.utils;

import android.content.Context;

import com.allerio.android.AlleRioApplication;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import java.util.Locale;

public class LocaleManager {
    /** The active config's locale ("en_GB"), else the device's. */
    public Locale getCurrentLocaleObject() {
        final Context context = AlleRioApplication.getContext();
        final String code = DataStoreSingleton.getInstance(context).getConfig(context).getLocale();
        return code == null ? Locale.getDefault() : Locale.forLanguageTag(code.replace('_', '-'));
    }
}
