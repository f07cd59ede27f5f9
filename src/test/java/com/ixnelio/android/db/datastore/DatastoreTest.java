/*
 * Robolectric tests that drive the Datastore singleton through the shared test application and its
 * default SharedPreferences. They cover config loading, switching between numbered data instances,
 * cache clearing, post-delta jobs, update-check preferences and badge counts. Several tests write
 * JSON config files into app storage, then re-run the application's onCreate or force a reload so
 * the datastore picks them up. The mEvents counter is fed by two paths: the test object registers
 * on the default EventBus to count AppChangedEvents, and one test counts badge-refresh broadcasts
 * instead.
 */
package com.ixnelio.android.db.datastore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.eventbus.events.AppChangedEvent;
import com.allerio.android.mapping.d2.containers.MapItemStore;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.badgecount.BadgeCounter;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.repository.SessionRepository;
import com.ixnelio.android.utils.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatastoreTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
    private int mEvents;

    /**
     * Fetched on every call rather than kept in a field, so a test that re-runs onCreate reads the
     * singleton as it stands afterwards, not one captured earlier.
     */
    private Datastore datastore() {
        return DataStoreSingleton.getInstance(mApp);
    }

    /**
     * Creates missing parent folders first, since the config and delta paths under the files
     * folder need not exist yet.
     */
    public static void write(final File file, final String text) throws IOException {
        file.getParentFile().mkdirs();
        StringUtils.write(file, text);
    }

    /**
     * EventBus finds this handler by its onEvent name once the test registers itself; each
     * AppChangedEvent adds one.
     */
    public void onEvent(final AppChangedEvent event) {
        mEvents++;
    }

    @Test
    public void restoresSavedInstanceAndLoadsItsConfig() throws Exception {
        AppConfig primary = datastore().getConfig(mApp);
        // The default instance's config is expected to give the singular sessions noun, the event
        // name and the namespace, joined by spaces.
        assertEquals("Session AlleRio Expo 2027 1001", primary.getNoun(Noun.NounKey.SESSIONS, Noun.NounType.SINGULAR)
                + " " + primary.getEventName() + " " + primary.getNamespace());
        // commit rather than apply makes the write land before onCreate, which must read the saved
        // instance number and load that instance's config file.
        mPrefs.edit().putInt(Datastore.PREF_ACTIVE_INSTANCE_KEY, 1).commit();
        write(AppConfig.getConfigFile(mApp, 1), "{\"eventName\": \"Second\"}");
        mApp.onCreate();
        assertEquals("Second", datastore().getConfig(mApp).getEventName());
    }

    @Test
    public void forcedReloadKeepsTheObjectAndRefreshesBadges() throws Exception {
        AppConfig config = datastore().getConfig(mApp);
        write(AppConfig.getConfigFile(mApp, 0), "{\"eventName\": \"Reloaded\"}");
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                mEvents++;
            }
        }, new IntentFilter("com.allerio.android.REFRESH_BADGES"));
        // A forced reload must refill the existing AppConfig in place, so the reference taken
        // earlier sees the new event name.
        assertSame(config, datastore().getConfig(mApp, true));
        // The local broadcast is delivered through the main looper, so it is idled before
        // counting; the expected 1 means exactly one refresh broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reloaded 1", config.getEventName() + " " + mEvents);
    }

    @Test
    public void switchingInstanceFollowsTheOtherDatabase() {
        EventBus.getDefault().register(this);
        // The session exists only in instance 1's data database, so finding it through the
        // repository shows which database is active.
        datastore().getDB(1).getDataDb().execSQL("INSERT INTO sessions (id, name) VALUES (3, 'Second event')");
        // Taken once before switching, so the later lookups check that the repository follows the
        // active database after each switch.
        SessionRepository repo = AlleRioApplication.getObjectGraph().get(SessionRepository.class);
        mPrefs.edit().putBoolean("data_update_available", true).commit();
        datastore().setActiveDataInstance(mApp, 1, false);
        // Switching to the already active instance a second time must post no further event, hence
        // one event after two calls.
        datastore().setActiveDataInstance(mApp, 1, false);
        assertEquals(1, mEvents);
        assertEquals(1, mPrefs.getInt(Datastore.PREF_ACTIVE_INSTANCE_KEY, 0));
        // Switching is expected to clear the pending update flag set above.
        assertFalse(mPrefs.getBoolean("data_update_available", true));
        assertEquals("Second event", repo.getById(3).name);
        assertTrue(datastore().isMultiEventActive());

        datastore().setActiveDataInstance(mApp, 0, true);
        // The default EventBus outlives this test object, so it is unregistered before the asserts
        // can fail.
        EventBus.getDefault().unregister(this);
        assertEquals(2, mEvents);
        assertNull(repo.getById(3));
        assertFalse(datastore().isMultiEventActive());
    }

    @Test(expected = IllegalStateException.class)
    public void unknownInstanceFailsOnUse() {
        // An instance number with no data behind it is expected to pass startup and fail with
        // IllegalStateException only once getDB() is called.
        mPrefs.edit().putInt(Datastore.PREF_ACTIVE_INSTANCE_KEY, 5).commit();
        mApp.onCreate();
        datastore().getDB();
    }

    @Test
    public void clearTemporaryDataDeletesCaches() throws Exception {
        // Both files sit under the 1001 folder, the namespace the default config reports in the
        // first test.
        File deltas = new File(mApp.getFilesDir(), "1001/deltas/2.json");
        File feedback = new File(mApp.getFilesDir(), "1001/feedback/form.html");
        write(deltas, "{}");
        write(feedback, "<form/>");
        datastore().setMapItemStore(new MapItemStore());
        datastore().clearTemporaryData();
        assertFalse(deltas.exists() || feedback.exists());
        assertNull(datastore().getMapItemStore());
    }

    @Test
    public void postDeltaJobsMoveToTheNewVersion() throws Exception {
        assertEquals("1", datastore().getCurrentDataVersion().getName());
        File art = new File(mApp.getCacheDir(), "art.png");
        write(art, "png");
        // A newer version row and a files row pointing at a cache file give the post-delta jobs a
        // version to adopt and a file to copy into the instance's files folder.
        datastore().getDB().getDataDb().execSQL("INSERT INTO dataversions VALUES ('2', '')");
        datastore().getDB().getDataDb().execSQL("INSERT INTO files VALUES ('logo.png', ?)", new Object[] { art.toURI() });
        // The config.json in the deltas folder is expected to replace the active config.
        write(new File(mApp.getFilesDir(), "1001/deltas/config.json"), "{\"eventName\": \"Updated\", \"namespace\": 1001}");
        datastore().performPostDeltaApplyJobs("2");
        assertEquals("2", datastore().getCurrentDataVersion().getName());
        assertEquals("Updated", datastore().getConfig(mApp).getEventName());
        assertTrue(new File(mApp.getFilesDir(), "1001/files/logo.png").exists());
        // Version 3 has no row in dataversions; the test only requires that this call does not
        // throw.
        datastore().performPostDeltaApplyJobs("3");
    }

    @Test
    public void lastCheckedStoresTheInvertedFlag() {
        // Passing false is expected to store true for data_update_available, along with a
        // last_checked entry and the given version.
        datastore().updateLastCheckedPreference(false, "3");
        assertTrue(mPrefs.contains("last_checked") && mPrefs.getBoolean("data_update_available", false));
        assertEquals("3", mPrefs.getString("data_update_version", null));
    }

    @Test
    public void badgeCountsAndLabels() {
        // SCHEDULE is expected to give -1, while MY_INBOX counts unread messages: of the two rows
        // inserted, one is unread, giving 1.
        assertEquals(-1, new BadgeCounter().getBadgeCount(GenieWidget.SCHEDULE).perform(mApp));
        datastore().getDB().getUserDb().execSQL("INSERT INTO messages (id, read) VALUES (1, 0), (2, 1)");
        assertEquals(1, new BadgeCounter().getBadgeCount(GenieWidget.MY_INBOX).perform(mApp));
        assertEquals("Added to your agenda", datastore().getConfig(mApp).getLabel(Label.AGENDA_SESSION_ADDED));
    }
}
