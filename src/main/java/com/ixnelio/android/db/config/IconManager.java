/*
 * Loads icon images from an event's files directory and keeps each result in a static map keyed by
 * full path, so each file is decoded once. Both methods are synchronized on the class, which
 * guards the shared map. clearIconOverridesCache drops one namespace's entries, so the next lookup
 * reads the disk again.
 */
package com.ixnelio.android.db.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixnelio.android.services.dss.DataSyncService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Override icons that a data update brought, cached by path. */
public final class IconManager {
    private static final Map<String, Drawable> sOverrides = new HashMap<String, Drawable>();

    public static synchronized Drawable getIconOverride(final Context context, final long namespace, final String name) {
        String path = new File(DataSyncService.getFilesDirectory(context, namespace), name).getPath();
        if (!sOverrides.containsKey(path)) {
            // A missing file is cached as null too. containsKey, not get, tells a cached absence
            // apart from an unseen path, so the disk is not checked again until the cache is
            // cleared.
            sOverrides.put(path, new File(path).exists() ? Drawable.createFromPath(path) : null);
        }
        return sOverrides.get(path);
    }

    public static synchronized void clearIconOverridesCache(final Context context, final long namespace) {
        // The trailing slash stops one directory's prefix from matching a sibling, such as a
        // directory ending in 12 against one ending in 123.
        String dir = DataSyncService.getFilesDirectory(context, namespace).getPath() + "/";
        sOverrides.keySet().removeIf(path -> path.startsWith(dir));
    }
}
