/*
 * Builds simple list views for detail screens. Plain or bold text rows are collected in a
 * MergeAdapter and wrapped in a ListView whose clicks go to the host activity.
 */
package com.allerio.android.fragments.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.R;
import com.commonsware.cwac.merge.MergeAdapter;

import uk.co.alt236.easycursor.EasyCursor;

public class DetailsViewHelper {
    protected final Activity mActivity;

    public DetailsViewHelper(final Activity activity) {
        mActivity = activity;
    }

    public ListView createListView(final ListAdapter adapter, final String title) {
        ListView list = new ListView(mActivity);
        list.setContentDescription(title);
        list.setAdapter(adapter);
        // The host activity must implement AdapterView.OnItemClickListener, or this cast throws
        // ClassCastException.
        list.setOnItemClickListener((AdapterView.OnItemClickListener) mActivity);
        return list;
    }

    public TextView createRow(final String text, final boolean header) {
        TextView row = new TextView(mActivity);
        // Padding values are in pixels, not density-independent units.
        row.setPadding(16, 16, 16, 16);
        row.setText(text);
        row.setTypeface(header ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return row;
    }

    public ListView addDownloadableList(final EasyCursor downloadables, final String title, final MergeAdapter adapter) {
        // Every row shares the id downloadable_row and carries the record's id as its tag. One
        // click handler can therefore recognise these rows and tell them apart.
        for (downloadables.moveToPosition(-1); downloadables.moveToNext();) {
            TextView row = createRow(downloadables.getString("name"), false);
            row.setId(R.id.downloadable_row);
            row.setTag(downloadables.getString("id"));
            adapter.addView(row);
        }
        return createListView(adapter, title);
    }
}
