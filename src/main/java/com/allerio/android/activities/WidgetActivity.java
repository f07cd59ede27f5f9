/*
 * Lists the rows of one dashboard widget, chosen by the widget extra. The rows are either the
 * events in the app config's JSON or the result of a database query picked by the widget's
 * position in GenieWidget. Cursor lists run through one SimpleCursorAdapter whose cursor is
 * swapped on each reload, and inbox and activity-stream lists reload again when a live sync
 * completes. Tapping a row either installs and activates an event or opens its entity's details
 * screen.
 */
package com.allerio.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.allerio.android.activities.dashboard.DashboardGridActivity;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.io.IOException;

import org.json.JSONArray;

public class WidgetActivity extends GenieBaseActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_WIDGET = "widget";
    public static final String EXTRA_TITLE = "title";

    private GenieWidget mWidget;
    private ListView mList;
    private JSONArray mEvents;

    /**
     * Registered only for the inbox and activity-stream widgets, this reloads the list after each
     * LIVE_SYNC_COMPLETED broadcast.
     */
    private final BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            load();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be the exact name of a GenieWidget constant, as openWidget supplies it.
        // Anything else makes valueOf throw.
        mWidget = GenieWidget.valueOf(getIntent().getStringExtra(EXTRA_WIDGET));
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        mList = new ListView(this);
        mList.setOnItemClickListener(this);
        setContentView(mList);
        // The first load shows what is already stored; the live sync started below then triggers a
        // second load through mSyncReceiver.
        load();
        if (mWidget == GenieWidget.MY_INBOX || mWidget == GenieWidget.ACTIVITYSTREAM) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mSyncReceiver, new IntentFilter("com.allerio.android.LIVE_SYNC_COMPLETED"));
            ServiceManager.doSyncLiveData(this, null, mWidget == GenieWidget.MY_INBOX ? "messages" : "activitystream");
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSyncReceiver);
        // changeCursor(null) closes the adapter's current cursor, so the last query's cursor is
        // released with the screen.
        if (mList.getAdapter() instanceof SimpleCursorAdapter) {
            ((SimpleCursorAdapter) mList.getAdapter()).changeCursor(null);
        }
        super.onDestroy();
    }

    /**
     * The array is indexed by mWidget.ordinal(), so its order must match the order of the
     * GenieWidget constants. Each query aliases a column to _id, which SimpleCursorAdapter
     * requires, and supplies eid, name and entity for display and navigation.
     */
    private static final String[] QUERIES = {
        "SELECT id AS _id, id AS eid, name, 'sessions' AS entity FROM sessions ORDER BY runningTime_from",
        "SELECT rowid AS _id, entityId AS eid, name, entity FROM favourites ORDER BY start",
        "SELECT id AS _id, id AS eid, text AS name, '' AS entity FROM activitystream ORDER BY timestamp DESC",
        "SELECT id AS _id, id AS eid, subject AS name, 'messages' AS entity FROM messages ORDER BY timestamp DESC" };

    private Cursor query() {
        // The schedule widget reads the data database; every other query widget reads the user
        // database.
        return (mWidget == GenieWidget.SCHEDULE ? getDatabase().getDataDb() : getDatabase().getUserDb())
                .rawQuery(QUERIES[mWidget.ordinal()], null);
    }

    private void load() {
        if (mWidget == GenieWidget.MULTI_EVENT) {
            // A config without an events array leaves mEvents null, and the loop guard then yields
            // an empty list.
            mEvents = getConfig().getJson().optJSONArray("events");
            ArrayAdapter<String> names = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
            for (int i = 0; mEvents != null && i < mEvents.length(); i++) {
                names.add(mEvents.optJSONObject(i).optString("name"));
            }
            mList.setAdapter(names);
        } else if (mList.getAdapter() instanceof SimpleCursorAdapter) {
            ((SimpleCursorAdapter) mList.getAdapter()).changeCursor(query());
        } else {
            mList.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, query(),
                    new String[] { "name" }, new int[] { android.R.id.text1 }, 0));
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        if (mWidget == GenieWidget.MULTI_EVENT) {
            chooseEvent(position);
            return;
        }
        Cursor c = (Cursor) parent.getItemAtPosition(position);
        String kind = c.getString(c.getColumnIndexOrThrow("entity"));
        // The entity column maps sessions, subsessions and messages to their GenieEntity.
        // Activity-stream rows carry an empty string, so tapping them does nothing.
        GenieEntity entity = "sessions".equals(kind) ? GenieEntity.SESSION
                : "subsessions".equals(kind) ? GenieEntity.SUBSESSION : "messages".equals(kind) ? GenieEntity.MESSAGE : null;
        if (entity != null) {
            navigateTo(GenieIntentFactory.getEntityDetailsIntent(this, entity, c.getLong(c.getColumnIndexOrThrow("eid")), null));
        }
    }

    private void chooseEvent(final int position) {
        try {
            // The event's config object is written to the secondary instance's config file before
            // any switch. On IOException the method logs and returns, leaving the active data
            // instance unchanged.
            StringUtils.write(AppConfig.getConfigFile(this, Datastore.DATA_INSTANCE_SECONDARY),
                    mEvents.optJSONObject(position).optJSONObject("config").toString());
        } catch (IOException e) {
            Log.err("^ EVENTS: cannot install the event's config", e);
            return;
        }
        getDataStore().setActiveDataInstance(this, Datastore.DATA_INSTANCE_SECONDARY, false);
        getDataStore().getConfig(this, true);
        // CLEAR_TOP removes screens above an existing dashboard in the task, and finish closes
        // this list as well.
        navigateTo(new Intent(this, DashboardGridActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
