/*
 * Shares a title and a text through the system chooser as a plain-text send, after logging the
 * kind and id of the shared item.
 */
package com.allerio.android.utils.intents;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.allerio.android.utils.Log;

public class ShareManager {
    public enum SHARE_TYPE {
        TEXT_PLAIN
    }

    private final Activity mActivity;

    public ShareManager(final Activity activity, final SHARE_TYPE type) {
        mActivity = activity;
    }

    public void share(final View v, final String title, final String text, final String kind, final long id) {
        Log.info("^ SHARE: " + kind + " " + id);
        // The title serves both as the subject extra and as the chooser's heading.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
        mActivity.startActivity(Intent.createChooser(intent, title));
    }
}
