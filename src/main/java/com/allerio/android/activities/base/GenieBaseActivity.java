/*
 * Base screen that routes data access through DataStoreSingleton and the Dagger graph, builds one
 * GenieActionbar lazily and offers navigation helpers. Subclasses opt into a server check on
 * resume by overriding isBackgroundUpdateApplicable. The events menu item and the single-module
 * jump both depend on whether multi-event mode is active.
 */
package com.allerio.android.activities.base;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.R;
import com.allerio.android.activities.WidgetActivity;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.widgets.Widgets;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.services.ServiceManager;

import java.util.List;

public abstract class GenieBaseActivity extends FragmentActivity {
    private GenieActionbar mActionbar;

    /**
     * Each call asks DataStoreSingleton again; the config, widget and database getters below all
     * go through it.
     */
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

    /**
     * Reads from the graph created in AlleRioApplication.onCreate, so this works only after the
     * application has started.
     */
    public <T> T getProvider(final Class<T> type) {
        return AlleRioApplication.getObjectGraph().get(type);
    }

    public GenieActionbar getActionbar() {
        // The action bar is built on first use and reused for the rest of this activity's life.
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

    public BuildInfo getBuildInfo() {
        return new BuildInfo();
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    /**
     * The current content view must contain a sponsor_banner view, or findViewById returns null
     * here.
     */
    public void showAdvert() {
        findViewById(R.id.sponsor_banner).setVisibility(View.VISIBLE);
    }

    protected boolean isBackgroundUpdateApplicable() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is false by default, so ServiceManager.checkServer runs only for subclasses that
        // override the check.
        if (isBackgroundUpdateApplicable()) {
            ServiceManager.checkServer(this);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem events = menu.findItem(R.id.menu_events);
        // Menus without menu_events skip this step; otherwise the item is shown only while
        // multi-event mode is active.
        if (events != null) {
            events.setVisible(getDataStore().isMultiEventActive());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void openWidget(final GenieMobileModule module) {
        // The widget is passed by its enum name so that WidgetActivity can rebuild it with
        // valueOf.
        navigateTo(new Intent(this, WidgetActivity.class).putExtra(WidgetActivity.EXTRA_WIDGET, module.getWidget().name())
                .putExtra(WidgetActivity.EXTRA_TITLE, module.getName()));
    }

    public void jumpToMultiEventSelector(final List<GenieMobileModule> modules) {
        // Opens the event selector only when the list holds exactly one MULTI_EVENT module and no
        // event is active yet. An empty list stops at the size check.
        if (modules.size() == 1 && modules.get(0).getWidget() == GenieWidget.MULTI_EVENT && !getDataStore().isMultiEventActive()) {
            openWidget(modules.get(0));
        }
    }

    public class BuildInfo {
        public boolean isProoferAvailable() {
            return getResources().getBoolean(R.bool.proofer_available);
        }
    }

    public class DeviceInfo {
        /**
         * The metrics are read when the DeviceInfo is built, and getDeviceInfo makes a new
         * DeviceInfo on each call.
         */
        private final DisplayMetrics mMetrics = getResources().getDisplayMetrics();

        public int getDisplayWidth() {
            return mMetrics.widthPixels;
        }

        public int getDisplayHeight() {
            return mMetrics.heightPixels;
        }

        public float getDisplayDensity() {
            return mMetrics.density;
        }

        public int getDisplayDensityDpi() {
            return mMetrics.densityDpi;
        }

        public int getDisplaySmallestWidthInDp() {
            return getResources().getConfiguration().smallestScreenWidthDp;
        }
    }

    public void onSearchClick(final View v) {
        onSearchRequested();
    }
}
