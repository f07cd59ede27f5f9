package com.allerio.android.activities.base;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.widgets.Widgets;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;

/** The base of every screen: the active event's config and data, and the screen's action bar. */
public abstract class GenieBaseActivity extends FragmentActivity {
    private GenieActionbar mActionbar;

    public Datastore getDataStore() {
        return DataStoreSingleton.getInstance(this);
    }

    public AppConfig getConfig() {
        return getDataStore().getConfig(this);
    }

    public Widgets getWidgetConfig() {
        return getConfig().getWidgets();
    }

    public GenieConnectDatabase getDatabase() {
        return getDataStore().getDB();
    }

    /** An object of the application's graph. */
    public <T> T getProvider(final Class<T> type) {
        return AlleRioApplication.getObjectGraph().get(type);
    }

    public GenieActionbar getActionbar() {
        if (mActionbar == null) {
            mActionbar = new GenieActionbar(this);
        }
        return mActionbar;
    }

    public GenieActionbar getActionbarCommon() {
        return getActionbar();
    }

    public void close(final Cursor cursor) {
        DbHelper.close(cursor);
    }

    public void navigateTo(final Intent intent) {
        startActivity(intent);
    }

    /** The action bar's search button. */
    public void onSearchClick(final View v) {
        onSearchRequested();
    }
}
