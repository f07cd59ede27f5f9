/*
 * Shows one message from the user database as a vertical stack of text rows. It then marks the
 * message read and tells in-process listeners to refresh badges.
 */
package com.allerio.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerio.android.activities.base.GenieBaseActivity;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.common.utils.date.TimeFormatter;

import uk.co.alt236.easycursor.EasyCursor;

public class MessageDetailsActivity extends GenieBaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields id 0. When no row matches, the cursor is closed and the screen
        // finishes with nothing shown.
        long id = getIntent().getLongExtra("entity_id", 0);
        EasyCursor c = GenieConnectDatabase.query(getDatabase().getUserDb(), "SELECT * FROM messages WHERE id = ?", id);
        if (c.getCount() == 0) {
            close(c);
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Rows appear in this order: subject, author, the timestamp converted from its SQLite
        // form, then body.
        for (final String text : new String[] { c.getString("subject"), c.getString("author"),
                TimeFormatter.formatMediumDateShortTime(TimeFormatter.INPUT.SQLITE, c.getString("timestamp"), false), c.getString("body") }) {
            TextView view = new TextView(this);
            view.setText(text);
            layout.addView(view);
        }
        setContentView(layout);
        close(c);
        // The read flag is set only after the row was found and rendered, so an unknown id never
        // triggers the update or the badge broadcast.
        getDatabase().getUserDb().execSQL("UPDATE messages SET read = 1 WHERE id = ?", new Object[] { id });
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.allerio.android.REFRESH_BADGES"));
    }
}
