/*
 * Builds a confirmation dialog for one downloadable, picked by id from a cursor of downloadables.
 * OK opens the item's url in a viewing activity, and cancel only dismisses.
 */
package com.allerio.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import uk.co.alt236.easycursor.EasyCursor;

public class DownloadAlertDialogUtils {
    private final long mId;
    private final Activity mActivity;
    private final EasyCursor mDownloadables;

    public DownloadAlertDialogUtils(final long id, final Activity activity, final EasyCursor downloadables) {
        mId = id;
        mActivity = activity;
        mDownloadables = downloadables;
    }

    public AlertDialog getProperAlertDialog() {
        // Each call scans from the first row, and the first row whose id matches wins.
        for (mDownloadables.moveToPosition(-1); mDownloadables.moveToNext();) {
            if (mDownloadables.getLong("id") == mId) {
                // The url is read now, while the cursor sits on the matching row, because the
                // click listener runs later, when the cursor may have moved.
                String url = mDownloadables.getString("url");
                return new AlertDialog.Builder(mActivity)
                        .setTitle(mDownloadables.getString("name"))
                        .setPositiveButton(android.R.string.ok,
                                (d, which) -> mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
            }
        }
        // When no row matches the id, the result is null and callers get no dialog.
        return null;
    }
}
