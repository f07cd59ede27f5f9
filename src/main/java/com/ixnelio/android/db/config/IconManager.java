package com.ixnelio.android.db.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixnelio.android.services.dss.DataSyncService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Icons that a data update brought override the packaged ones; they are cached per namespace. */
public final class IconManager {
    private static final Map<Long, Map<String, Drawable>> sOverrides = new HashMap<Long, Map<String, Drawable>>();

    private IconManager() {
    }

    /** The override icon of that name, or null. */
    public static synchronized Drawable getIconOverride(final Context context, final long namespace, final String name) {
        Map<String, Drawable> icons = sOverrides.get(namespace);
        if (icons == null) {
            icons = new HashMap<String, Drawable>();
            sOverrides.put(namespace, icons);
        }
        if (!icons.containsKey(name)) {
            final File file = new File(DataSyncService.getFilesDirectory(context, namespace), name);
            icons.put(name, file.exists() ? Drawable.createFromPath(file.getPath()) : null);
        }
        return icons.get(name);
    }

    public static synchronized void clearIconOverridesCache(final Context context, final long namespace) {
        sOverrides.remove(namespace);
    }
}
