/*
 * Adds a titled speaker section to a merged list: a header row, then one plain row per speaker
 * name. Rows are built with DetailsViewHelper and appended to the MergeAdapter in cursor order.
 */
package com.allerio.android.ui.help;

import android.app.Activity;

import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.commonsware.cwac.merge.MergeAdapter;
import com.ixnelio.android.db.config.AppConfig;

import uk.co.alt236.easycursor.EasyCursor;

public final class SessionHelper {
    public static void addSpeakerListSection(final EasyCursor speakers, final String header, final MergeAdapter adapter,
            final Activity activity, final AppConfig config) {
        // An empty cursor adds nothing, not even the header row.
        if (speakers.getCount() == 0) {
            return;
        }
        DetailsViewHelper helper = new DetailsViewHelper(activity);
        adapter.addView(helper.createRow(header, true));
        // Rewinding to -1 lets moveToNext start at the first row, wherever the cursor was left by
        // earlier reads.
        for (speakers.moveToPosition(-1); speakers.moveToNext();) {
            adapter.addView(helper.createRow(speakers.getString("name"), false));
        }
    }
}
