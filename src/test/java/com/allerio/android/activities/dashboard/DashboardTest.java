/*
 * Robolectric tests of the dashboard. They check that the grid and window follow the config, the
 * latest-message panel and its badge, the widgets behind cells, sync with a stub server, refresh
 * on login events and broadcasts, menus and multi-event choice, split-background artwork and
 * conditional beacon scanning. The helpers start an activity and wait for its progress bar to
 * hide, rewrite the config file for instance 0, and read a cell as "name/badge".
 */
package com.allerio.android.activities.dashboard;

import static com.allerio.android.activities.sessions.DetailsActivityTest.await;
import static com.allerio.android.activities.sessions.DetailsActivityTest.click;
import static com.allerio.android.activities.sessions.DetailsActivityTest.shown;
import static com.allerio.android.activities.sessions.DetailsActivityTest.text;
import static com.ixnelio.android.db.datastore.DatastoreTest.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.MessageDetailsActivity;
import com.allerio.android.activities.WidgetActivity;
import com.allerio.android.activities.sessions.SessionDetailsActivity;
import com.allerio.android.eventbus.events.LoginLogoutEvent;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.services.ibeacon.BLEScanService;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Every test works on the application's default prefs and the Datastore from the object graph.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
    private final Datastore mDatastore = DataStoreSingleton.getInstance(mApp);

    private static GridView grid(final Activity a) {
        return (GridView) a.findViewById(R.id.dashboard_grid_1);
    }

    /**
     * A cell reads as its name, a slash, and the badge text when the badge is VISIBLE (value 0),
     * or nothing otherwise. So "Inbox/2" shows two and "Schedule/" shows no badge.
     */
    private static String cell(final Activity a, final int position) {
        View cell = grid(a).getAdapter().getView(position, null, grid(a));
        TextView badge = (TextView) cell.findViewById(R.id.dashboard_icon_badge);
        return ((TextView) cell.findViewById(R.id.dashboard_icon_name)).getText() + "/" + (badge.getVisibility() == 0 ? badge.getText() : "");
    }

    /**
     * A hidden action-bar progress indicator is taken as the end of startup loading.
     */
    private DashboardGridActivity start() throws InterruptedException {
        DashboardGridActivity a = Robolectric.buildActivity(DashboardGridActivity.class).setup().get();
        await(() -> !shown(a, R.id.actionbar_progress));
        return a;
    }

    /**
     * Overwrites the config file for instance 0, then calls getConfig with true; the following
     * starts expect activities to see the new values.
     */
    private void config(final String json) throws Exception {
        write(AppConfig.getConfigFile(mApp, 0), json);
        mDatastore.getConfig(mApp, true);
    }

    /**
     * With a negative position no cell is clicked, and the activity the dashboard started on its
     * own is used. Either way, the next started intent is set up as a WidgetActivity.
     */
    private static WidgetActivity open(final Activity a, final int position) {
        if (position >= 0) {
            grid(a).performItemClick(null, position, position);
        }
        return Robolectric.buildActivity(WidgetActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    /**
     * The widget's list is the first child of the content view.
     */
    private static ListView list(final WidgetActivity w) {
        return (ListView) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void gridFollowsTheConfig() throws Exception {
        DashboardGridActivity a = start();
        // With the default config, cells 0 and 2 show no badge.
        assertEquals("AlleRio Expo 2027 Schedule/ Inbox/", text(a, R.id.actionbar_title) + " " + cell(a, 0) + " " + cell(a, 2));

        // #102030 is expected back with full alpha, as 0xFF102030.
        config("{\"artwork\": {\"backgroundColour\": \"#102030\"}, \"widgets\": {\"dashboard\": {\"sponsor\": true}}}");
        a = start();
        assertFalse(shown(a, R.id.dashboard_message_container));
        assertEquals(25, grid(a).getPaddingTop());
        assertTrue(shown(a, R.id.sponsor_banner));
        assertEquals(0xFF102030, ((ColorDrawable) a.findViewById(R.id.dashboard_window).getBackground()).getColor());
    }

    @Test
    public void latestMessageOpensItsDetails() throws Exception {
        DashboardGridActivity a = start();
        click(a, R.id.dashboard_message_container);
        // With no messages stored, clicking the panel starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        // Message 2 has the later timestamp, so it is the one shown, and the Inbox badge reads 2
        // before either is opened.
        mDatastore.getDB().getUserDb().execSQL("INSERT INTO messages (id, subject, body, author, timestamp) VALUES"
                + " (1, 'Old', 'b', 'x', '2027-03-01 08:00:00'), (2, 'New', 'Doors open', 'Org', '2027-03-01 09:00:00')");
        a = start();
        assertEquals("New Doors open Org Inbox/2", text(a, R.id.message_subject) + " " + text(a, R.id.message_body) + " "
                + text(a, R.id.message_author) + " " + cell(a, 2));
        click(a, R.id.dashboard_message_container);
        // Setting up the details activity for the shown message drops the badge to 1.
        Robolectric.buildActivity(MessageDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        assertEquals("Inbox/1", cell(a, 2));
    }

    @Test
    public void cellsOpenTheirWidgets() throws Exception {
        // Session 1 is a favourite, with start 1 and end 2 in milliseconds.
        mDatastore.getDB().getDataDb().execSQL("INSERT INTO sessions (id, name) VALUES (1, 'Keynote'), (2, 'Lunch')");
        mDatastore.getDB().getUserDb().execSQL("INSERT INTO favourites VALUES ('sessions', 1, 'Keynote', 1, 2)");
        DashboardGridActivity a = start();
        WidgetActivity schedule = open(a, 0);
        // Row 1 is session 2, so the details intent carries entity_id 2.
        list(schedule).performItemClick(null, 1, 0);
        Intent details = shadowOf(schedule).getNextStartedActivity();
        assertEquals(SessionDetailsActivity.class.getName() + 2, details.getComponent().getClassName() + details.getLongExtra("entity_id", 0));
        // The schedule lists both sessions, the list behind cell 1 has one row, and the inbox list
        // has none.
        assertEquals("2 1 0", list(schedule).getCount() + " " + list(open(a, 1)).getCount() + " " + list(open(a, 2)).getCount());
    }

    @Test
    public void syncsWithTheServer() throws Exception {
        // A URL with nothing behind it makes fetch throw; run only logs the error, so no
        // last_checked preference is written.
        mPrefs.edit().putString("server_url", "file:/nowhere").commit();
        start();
        Thread.sleep(200);
        assertFalse(mPrefs.contains("last_checked"));

        // toURI of an existing directory ends with "/", which fetch strips before adding a path.
        mPrefs.edit().putString("server_url", new File("stubs/server").toURI().toString()).commit();
        final DashboardGridActivity a = start();
        // The first start finds version "2" pending. The next start applies it, after which the
        // current version is "2" and session 1 exists with its name from the delta.
        await(() -> "Welcome".equals(text(a, R.id.message_subject)) && !shown(a, R.id.actionbar_progress)
                && "2".equals(mPrefs.getString("data_update_version", null)));
        start();
        await(() -> "2".equals(mDatastore.getCurrentDataVersion().getName()));
        assertEquals("Keynote", mDatastore.getDB().getDataDb().compileStatement("SELECT name FROM sessions WHERE id = 1").simpleQueryForString());
    }

    @Test
    public void loginAndBadgeBroadcastsRefreshTheCells() throws Exception {
        DashboardGridActivity a = start();
        Object adapter = grid(a).getAdapter();
        // A login or logout event must replace the adapter.
        EventBus.getDefault().post(new LoginLogoutEvent());
        assertNotSame(adapter, grid(a).getAdapter());
        // An array, so the anonymous observer can change the count.
        int[] changes = { 0 };
        grid(a).getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("com.allerio.android.REFRESH_BADGES"));
        // Local broadcasts arrive through the main looper, so it is idled before exactly one
        // change is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);
    }

    @Test
    public void menusAndTheMultiEventSelector() throws Exception {
        // The dashboard has only a multi-event widget and one event. open with -1 takes the
        // selector the dashboard opened itself, and row 0 picks that event.
        config("{\"widgets\": {\"dashboard\": {\"widgets\": [{\"type\": \"MULTI_EVENT\", \"name\": \"Events\"}]}},"
                + " \"events\": [{\"name\": \"Fair\", \"config\": {\"eventName\": \"Fair 2027\"}}]}");
        list(open(start(), -1)).performItemClick(null, 0, 0);
        assertTrue(mDatastore.isMultiEventActive());
        DashboardGridActivity a = start();
        assertEquals("Fair 2027", text(a, R.id.actionbar_title));
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        // The reload item is absent, and selecting search reports the item as handled.
        assertTrue(menu.findItem(R.id.menu_reload) == null && a.onOptionsItemSelected(menu.findItem(R.id.menu_search)));
        assertTrue(menu.findItem(R.id.menu_events).isVisible());
        a.onOptionsItemSelected(menu.findItem(R.id.menu_events));
        // Choosing the events item leaves multi-event mode and returns to data instance 0.
        assertFalse(mDatastore.isMultiEventActive() || mDatastore.getActiveDataInstance() != 0);
    }

    @Test
    public void splitDashboardShowsItsArtwork() throws Exception {
        ActivityController<DashboardSplitBackgroundActivity> c = Robolectric.buildActivity(DashboardSplitBackgroundActivity.class).setup();
        DashboardSplitBackgroundActivity a = c.get();
        assertEquals(0xFF1A237E, ((ColorDrawable) a.findViewById(R.id.dashboard_upperBackgroundContainer).getBackground()).getColor());
        // Each pair is a view id and the drawable resource its image must have come from.
        for (int[] image : new int[][] { { R.id.dashboard_upperBackground, R.drawable.custom_background_upper },
                { R.id.dashboard_lowerBackground, R.drawable.custom_background_lower } }) {
            assertEquals(image[1], shadowOf(((ImageView) a.findViewById(image[0])).getDrawable()).getCreatedFromResId());
        }
        assertTrue(shown(a, R.id.dashboard_upperBackground));
        // The setup is expected to log a line starting "^ APPX: onFailure" under the app's tag.
        assertTrue(ShadowLog.getLogsForTag("AlleRio").stream().anyMatch(l -> l.msg.startsWith("^ APPX: onFailure")));
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("com.allerio.android.LIVE_SYNC_COMPLETED"));
        shadowOf(Looper.getMainLooper()).idle();
        // mGotMessages is read by reflection from the activity the controller holds after
        // recreate, once the live-sync broadcast has been delivered.
        java.lang.reflect.Field got = DashboardSplitBackgroundActivity.class.getDeclaredField("mGotMessages");
        got.setAccessible(true);
        assertEquals(true, got.get(c.recreate().get()));
    }

    @Test
    public void beaconScanNeedsTheConfigAndBluetoothLe() throws Exception {
        // There are three calls: Bluetooth LE without the beacons flag, then both, then the flag
        // without Bluetooth LE. Only the middle call may start the service.
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BLEScanService.startServiceConditionally(mApp);
        config("{\"beacons\": true}");
        BLEScanService.startServiceConditionally(mApp);
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        BLEScanService.startServiceConditionally(mApp);
        // getNextStartedService removes what it returns, so a null second result proves exactly
        // one start.
        assertEquals(BLEScanService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(mApp).getNextStartedService());
    }
}
