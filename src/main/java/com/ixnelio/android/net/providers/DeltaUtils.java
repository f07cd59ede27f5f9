/*
 * Builds the path of a namespace's delta directory under the app's files directory, and deletes
 * file trees depth-first.
 */
package com.ixnelio.android.net.providers;

import android.content.Context;

import java.io.File;

public final class DeltaUtils {
    public static File getDeltasDirectory(final Context context, final long namespace) {
        return new File(context.getFilesDir(), namespace + "/deltas");
    }

    public static void clearDeltasDirectory(final Context context, final long namespace) {
        delete(getDeltasDirectory(context, namespace));
    }

    /**
     * Children are deleted first because File.delete cannot remove a directory that still has
     * entries. listFiles returns null for a plain or missing file, which ends the recursion. Each
     * delete result is ignored.
     */
    public static void delete(final File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
