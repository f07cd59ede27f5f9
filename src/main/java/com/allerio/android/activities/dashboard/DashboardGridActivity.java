/*
 * Shows an event dashboard: a grid of module icons built from the widget configuration, a themed
 * background and action bar, and a panel with the latest message. onCreate builds the views,
 * registers with the EventBus and a local broadcast receiver, and loads the modules into the grid;
 * onDestroy unregisters both. Each resume queries the dashboard message in the background and
 * starts a message sync, and sync broadcasts then redraw badges, query the message again or start
 * another sync. Login or logout events rebuild the module list and its adapter.
 */
package com.allerio.android.activities.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.adapters.other.DashboardIconAdapter;
import com.allerio.android.eventbus.events.LoginLogoutEvent;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.help.ProoferUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.android.services.ibeacon.BLEScanService;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.utils.date.TimeFormatter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import uk.co.alt236.easycursor.EasyCursor;

public class DashboardGridActivity extends GenieBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Replaced as a whole by refreshModules together with mGridAdapter, so onItemClick always
     * indexes the same list the current adapter was built from.
     */
    private ArrayList<GenieMobileModule> mModules;
    private GridView mGrid1;

    DashboardIconAdapter mGridAdapter;

    /**
     * Passed to the adapter with a start of 0, so the grid is given modules 0 to 8.
     */
    private final int ICONS_PER_GRID = 9;
    private final int PADDING_FOR_GRID = 25;
    private TextView msgTime, msgSubject, msgBody, msgAuthor;
    private View mMsgContainer;
    /**
     * Zero means no message has been loaded; UpdateMessageTask sets it and onMessageClick only
     * navigates when it is positive.
     */
    private long mLatestMessageId = 0;

    /**
     * Looks up views, so it must run after setContentView, and it assigns mGrid1, which
     * refreshModules needs before it can set an adapter.
     */
    private void buildGridUI() {

        final LinearLayout win = (LinearLayout) findViewById(R.id.dashboard_window);
        final ImageView bg = (ImageView) findViewById(R.id.bg_image);

        // With live artwork, the bundled custom drawables are skipped in favour of the configured
        // colour and event name, and the artwork is then fetched through ProoferUtils.
        final boolean liveArtwork = getBuildInfo().isProoferAvailable() || getDataStore().isMultiEventActive();

        // assign GridView objects from layout
        mGrid1 = (GridView) findViewById(R.id.dashboard_grid_1);

        // Set up the background
        if (getConfig().getArtwork().hasDashboardBackgroundArtwork() && !liveArtwork) {
            // The image path leaves the window colour unchanged; only the else branch paints the
            // window.
            bg.setImageResource(R.drawable.custom_background);
        } else {
            win.setBackgroundColor(getConfig().getArtwork().getBackgroundColour().getColour());
        }

        if (getConfig().getArtwork().hasNavBarLogoArtwork() && !liveArtwork) {
            getActionbar().setLogo(R.drawable.custom_logo);
        } else {
            getActionbarCommon().setTitle(getConfig().getEventName());
        }

        if (liveArtwork) {
            ProoferUtils.getApplicationArtwork(this, getConfig(), false, true, false);
        }

        mGrid1.setOnItemClickListener(this);


        msgSubject = (TextView) findViewById(R.id.message_subject);
        msgTime = (TextView) findViewById(R.id.message_timestamp);
        msgBody = (TextView) findViewById(R.id.message_body);
        msgAuthor = (TextView) findViewById(R.id.message_author);
        mMsgContainer = findViewById(R.id.dashboard_message_container);

        // With the message panel gone, only the grid's top padding is replaced, by 25 dip
        // converted to pixels for this screen's density; the other three sides keep their current
        // values.
        if (!getWidgetConfig().getDashboard().isLatestMessageDisplayed()) {
            mMsgContainer.setVisibility(View.GONE);
            mGrid1.setPadding(
                    mGrid1.getPaddingLeft(),
                    UIUtils.dipToPixels(PADDING_FOR_GRID, this),
                    mGrid1.getPaddingRight(),
                    mGrid1.getPaddingBottom()
            );
        }

        if (getWidgetConfig().getDashboard().isSponsorDisplayed()) {
            showAdvert();
        }
    }

    private void refreshModules() {
        mModules = getWidgetConfig().getModules(
                this,
                getWidgetConfig().getDashboard().getWidgets(),
                getConfig().getArtwork().getPrimaryIconSet());

        // The inbox flag tells the adapter whether the dashboard includes the MY_INBOX widget.
        mGridAdapter = new DashboardIconAdapter(
                this,
                mModules,
                getConfig().getArtwork().getDashboardWidgetFontColour(this, getConfig().getArtwork().getPrimaryIconSet()),
                0, ICONS_PER_GRID, getWidgetConfig().getDashboard().hasWidget(GenieWidget.MY_INBOX));

        mGrid1.setAdapter(mGridAdapter);
    }

    /**
     * Called on the main thread, so rebuilding the adapter and touching the grid is allowed here.
     */
    public void onEventMainThread(LoginLogoutEvent event) {
        refreshModules();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);
        getActionbar().showAction(GenieActionbar.ACTION.SEARCH, true);
        buildGridUI();

        // Paired with the unregister in onDestroy, so the activity stops receiving login and
        // logout events once it is destroyed.
        getProvider(EventBus.class).register(this);

        refreshModules();
        // Receives the freshly built module list, so refreshModules must come first.
        jumpToMultiEventSelector(mModules);

        // Each of these three actions is handled by mSyncReceiver; the receiver is unregistered in
        // onDestroy.
        final IntentFilter syncFilter = new IntentFilter();
        syncFilter.addAction("com.allerio.android.REFRESH_BADGES");
        syncFilter.addAction("com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED");
        syncFilter.addAction("com.allerio.android.LIVE_SYNC_COMPLETED");
        LocalBroadcastManager.getInstance(this).registerReceiver(mSyncReceiver, syncFilter);
        new DashboardCommonFunctions().downloadDataIfNecessary(this, getConfig());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        if(getBuildInfo().isProoferAvailable()) {
            new MenuInflater(this).inflate(R.menu.home_dev, menu);
        } else {
            new MenuInflater(this).inflate(R.menu.home, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSyncReceiver);
        getProvider(EventBus.class).unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(
            final AdapterView<?> parent,
            final View v,
            final int position,
            final long id) {

        // The row id, not the position, indexes mModules, so the adapter's ids must be indexes
        // into that list.
        openWidget(
                mModules.get((int) id) );
    }

    public void onMessageClick(View v) {
        // Open the latest message, if one has been loaded
        if (mLatestMessageId > 0 ) {
            Intent intent = GenieIntentFactory.getEntityDetailsIntent(
                    this, GenieEntity.MESSAGE, mLatestMessageId, null);
            navigateTo(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return Navigation.onMenuItemClick(this, item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The indicator shown here is hidden again in UpdateMessageTask.onPostExecute once the
        // query finishes.
        showIndicator(true);

        BLEScanService.startServiceConditionally(this);

        AsyncTaskUtils.execute(new UpdateMessageTask());
        ServiceManager.doSyncMessages(this);
    }


    /**
     * Runs the message query off the main thread and fills the message views on the main thread.
     */
    class UpdateMessageTask extends AsyncTask<Void, Integer, EasyCursor> {

        @Override
        protected EasyCursor doInBackground(Void... params) {
            return getDatabase().getUdm().messagesGetForDashboard();
        }

        @Override
        protected void onPostExecute(EasyCursor result) {

            // An empty cursor leaves the current text and mLatestMessageId untouched; with no
            // messages the id stays 0, so tapping the panel does nothing.
            if (result.getCount() > 0) {
                msgSubject.setText(result.getString(result.getColumnIndexOrThrow("subject")));
                final String time = TimeFormatter.formatMediumDateShortTime(
                        TimeFormatter.INPUT.SQLITE,
                        result.getString("timestamp"),
                        false);
                // The time and author views are null-checked, so a layout without them still
                // works, while the subject and body views are used without a check.
                if (msgTime != null) {
                    msgTime.setText(time);
                }
                msgBody.setText(result.getString(result.getColumnIndexOrThrow("body")));
                if (msgAuthor != null) {
                    msgAuthor.setText(result.getString(result.getColumnIndexOrThrow("author")));
                }
                mLatestMessageId = result.getLong(result.getColumnIndexOrThrow("id"));
            }

            showIndicator(false);

            // Reached whether or not a row was read, so the cursor is released on both paths.
            close(result);
        }
    }

    public void showIndicator(final boolean show) {
        getActionbar().displayAppropriateIndicator(show, false);
    }

    private final BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A badge refresh only redraws the existing grid and does not rebuild the module list.
            if(intent.getAction().equals("com.allerio.android.REFRESH_BADGES")) {
                mGridAdapter.notifyDataSetChanged();
            }

            // A completed live sync re-runs the message query. A completed server check starts a
            // message sync only when neither the live sync service nor the data sync is already
            // running, which avoids overlapping syncs.
            if (intent.getAction().equals("com.allerio.android.LIVE_SYNC_COMPLETED")) {
                showIndicator(true);
                AsyncTaskUtils.execute(new UpdateMessageTask());
            } else if (intent.getAction().equals("com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED")) {
                if(!ServiceManager.isLiveSyncServiceRunning(DashboardGridActivity.this)) {
                    if(! ServiceManager.isDataSyncServiceUpdating()) {
                        showIndicator(true);
                        ServiceManager.doSyncMessages(DashboardGridActivity.this);
                    }
                }
            }
        }
    };

    @Override
    public boolean onSearchRequested() {
        Bundle appDataBundle = new Bundle();
        // Passed with the search request so the search handler can read a target value of 0.
        appDataBundle.putInt("search_target", 0);
        startSearch(null, false, appDataBundle, false);
        return true;
    }

    @Override
    protected boolean isBackgroundUpdateApplicable() {
        return true;
    }
}
