/*
 * Adds one plain row holding the subsession's description to the shared merge adapter. The base
 * helper then wraps that adapter in a list.
 */
package com.allerio.android.fragments.utils;

import android.app.Activity;
import android.view.View;

import com.commonsware.cwac.merge.MergeAdapter;

import uk.co.alt236.easycursor.EasyCursor;

public class SessionDetailsViewHelper extends DetailsViewHelper {
    public SessionDetailsViewHelper(final Activity activity) {
        super(activity);
    }

    public View addSubSessionDetailsView(final EasyCursor subsession, final String title, final MergeAdapter adapter) {
        adapter.addView(createRow(subsession.getString("description"), false));
        return createListView(adapter, title);
    }
}
