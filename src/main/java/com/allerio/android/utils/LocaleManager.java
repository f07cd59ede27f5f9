/*
 * Resolves the locale named by the active app config, and falls back to the device default when
 * the config has none.
 */
package com.allerio.android.utils;

import android.content.Context;

import com.allerio.android.AlleRioApplication;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import java.util.Locale;

public class LocaleManager {
    public Locale getCurrentLocaleObject() {
        Context context = AlleRioApplication.getContext();
        String code = DataStoreSingleton.getInstance(context).getConfig(context).getLocale();
        // Underscores become hyphens to form a language tag, so "en_GB" becomes "en-GB"; getLocale
        // gives null when the key is absent.
        return code == null ? Locale.getDefault() : Locale.forLanguageTag(code.replace('_', '-'));
    }
}
