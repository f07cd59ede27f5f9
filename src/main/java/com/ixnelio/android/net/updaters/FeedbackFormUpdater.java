/*
 * Removes the namespace's feedback directory, with everything in it, from the app's files
 * directory, using DeltaUtils' recursive delete.
 */
package com.ixnelio.android.net.updaters;

import android.content.Context;

import com.ixnelio.android.net.providers.DeltaUtils;

import java.io.File;

public final class FeedbackFormUpdater {
    public static void clearDirectory(final Context context, final long namespace) {
        DeltaUtils.delete(new File(context.getFilesDir(), namespace + "/feedback"));
    }
}
