/*
 * Detail tab fragment whose host activity must implement FragmentDataProvider. Data id 0 shows the
 * session description as plain text. Any other id shows a list filled by a loader that the host
 * supplies for that id.
 */
package com.allerio.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.fragments.base.FragmentDataProvider;
import com.ixnelio.common.db.model.Session;

public class EntityDetailsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String ARG_DATA_ID = "data_id";

    private ArrayAdapter<String> mAdapter;

    private FragmentDataProvider provider() {
        return (FragmentDataProvider) getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        int dataId = getArguments().getInt(ARG_DATA_ID);
        if (dataId == 0) {
            TextView info = new TextView(getActivity());
            info.setText(provider().getData(Session.class, 0).description);
            return info;
        }
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(getActivity());
        list.setAdapter(mAdapter);
        // The data id doubles as the loader id, so onCreateLoader can pass it back to the host.
        getLoaderManager().initLoader(dataId, null, this);
        return list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        return provider().getData(Loader.class, id);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor c) {
        mAdapter.clear();
        int locations = c.getColumnIndex("locations");
        // Rewinding to -1 first makes the loop start at the first row, however a previous pass
        // left the cursor.
        for (c.moveToPosition(-1); c.moveToNext();) {
            String name = c.getString(c.getColumnIndexOrThrow("name"));
            // The locations column is optional. A row named Keynote with locations Hall A shows as
            // Keynote (Hall A); a missing column or a null value shows the name alone.
            mAdapter.add(locations < 0 || c.isNull(locations) ? name : name + " (" + c.getString(locations) + ")");
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        mAdapter.clear();
    }
}
