// Stand-in for CWAC MergeAdapter (no registry serves it): views and adapters one after another.
package com.commonsware.cwac.merge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {
    private final List<ListAdapter> mPieces = new ArrayList<ListAdapter>();

    public void addAdapter(final ListAdapter adapter) {
        // Unlike the library, changes inside an added piece are not forwarded to this adapter's
        // observers.
        mPieces.add(adapter);
        notifyDataSetChanged();
    }

    public void addView(final View view) {
        addAdapter(new BaseAdapter() {
            public int getCount() { return 1; }
            public Object getItem(final int position) { return view; }
            public long getItemId(final int position) { return position; }
            public View getView(final int position, final View convertView, final ViewGroup parent) { return view; }
        });
    }

    @Override
    public int getCount() {
        int count = 0;
        for (final ListAdapter piece : mPieces) {
            count += piece.getCount();
        }
        return count;
    }

    private ListAdapter pieceAt(final int[] pos) {
        for (final ListAdapter piece : mPieces) {
            if (pos[0] < piece.getCount()) {
                return piece;
            }
            pos[0] -= piece.getCount();
        }
        return null;
    }

    @Override
    public Object getItem(final int position) {
        int[] pos = { position };
        return pieceAt(pos).getItem(pos[0]);
    }

    @Override
    public long getItemId(final int position) {
        int[] pos = { position };
        return pieceAt(pos).getItemId(pos[0]);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        int[] pos = { position };
        // Passes null, not convertView, so rows are never recycled; the library hands convertView
        // on.
        return pieceAt(pos).getView(pos[0], null, parent);
    }
}
