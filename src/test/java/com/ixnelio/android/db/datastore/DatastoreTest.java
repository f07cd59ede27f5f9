package com.ixnelio.android.db.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.eventbus.events.AppChangedEvent;
import com.allerio.android.mapping.d2.containers.MapItemStore;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.badgecount.BadgeCounter;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.net.providers.DeltaUtils;
import com.ixnelio.android.repository.SessionRepository;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatastoreTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

    private Datastore datastore() {
        return DataStoreSingleton.getInstance(mContext);
    }

    private static void write(final File file, final String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    public static class Listener {
        final List<Object> mEvents = new ArrayList<Object>();

        public void onEvent(final AppChangedEvent event) {
            mEvents.add(event);
        }
    }

    @Test
    public void restoresSavedInstanceAndLoadsItsConfig() throws Exception {
        final AppConfig primary = datastore().getConfig(mContext);
        assertEquals("Session", primary.getNoun(Noun.NounKey.SESSIONS, Noun.NounType.SINGULAR));
        assertEquals("AlleRio Expo 2027", primary.getEventName());
        assertEquals(1001, primary.getNamespace());

        final AlleRioApplication application = (AlleRioApplication) RuntimeEnvironment.getApplication();
        mPrefs.edit().putInt(Datastore.PREF_ACTIVE_INSTANCE_KEY, Datastore.DATA_INSTANCE_SECONDARY).commit();
        write(AppConfig.getConfigFile(mContext, 1), "{\"eventName\": \"Second\", \"namespace\": 7}");
        application.onCreate();
        assertEquals(Datastore.DATA_INSTANCE_SECONDARY, datastore().getActiveDataInstance());
        assertEquals("Second", datastore().getConfig(mContext).getEventName());
        assertEquals(7, datastore().getConfig(mContext).getNamespace());
    }

    @Test
    public void forcedReloadKeepsTheObjectAndRefreshesBadges() throws Exception {
        final AppConfig config = datastore().getConfig(mContext);
        final List<String> received = new ArrayList<String>();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("com.allerio.android.REFRESH_BADGES"));
        write(AppConfig.getConfigFile(mContext, 0), "{\"eventName\": \"Reloaded\"}");

        assertSame(config, datastore().getConfig(mContext, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reloaded", config.getEventName());
        assertEquals(1, received.size());
    }

    @Test
    public void switchingInstanceFollowsTheOtherDatabase() {
        final Listener listener = new Listener();
        final List<Object> events = listener.mEvents;
        EventBus.getDefault().register(listener);
        try {
            datastore().getDB(1).getDataDb().execSQL("INSERT INTO sessions (id, name) VALUES (3, 'Second event')");
            final SessionRepository repo = AlleRioApplication.getObjectGraph().get(SessionRepository.class);
            assertNull(repo.getById(3));
            mPrefs.edit().putBoolean("data_update_available", true).putString("data_update_version", "9").commit();

            datastore().setActiveDataInstance(mContext, Datastore.DATA_INSTANCE_SECONDARY, false);
            assertEquals(1, events.size());
            assertEquals(1, mPrefs.getInt(Datastore.PREF_ACTIVE_INSTANCE_KEY, 0));
            assertFalse(mPrefs.getBoolean("data_update_available", true));
            assertNull(mPrefs.getString("data_update_version", null));
            assertEquals("Second event", repo.getById(3).name);
            assertTrue(datastore().isMultiEventActive());

            datastore().setActiveDataInstance(mContext, Datastore.DATA_INSTANCE_SECONDARY, false);
            assertEquals(1, events.size());
            datastore().setActiveDataInstance(mContext, Datastore.DATA_INSTANCE_PRIMARY, true);
            assertEquals(2, events.size());
            assertNull(repo.getById(3));
            assertFalse(datastore().isMultiEventActive());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void unknownInstanceFailsOnUse() {
        mPrefs.edit().putInt(Datastore.PREF_ACTIVE_INSTANCE_KEY, 5).commit();
        ((AlleRioApplication) RuntimeEnvironment.getApplication()).onCreate();
        try {
            datastore().getConfig(mContext);
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            datastore().getDB();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void clearTemporaryDataDeletesCaches() throws Exception {
        final File deltas = new File(DeltaUtils.getDeltasDirectory(mContext, 1001), "2.json");
        final File feedback = new File(mContext.getFilesDir(), "1001/feedback/form.html");
        write(deltas, "{}");
        write(feedback, "<form/>");
        datastore().setMapItemStore(new MapItemStore());

        datastore().clearTemporaryData();
        assertFalse(deltas.getParentFile().exists());
        assertFalse(feedback.getParentFile().exists());
        assertNull(datastore().getMapItemStore());
    }

    @Test
    public void postDeltaJobsMoveToTheNewVersion() throws Exception {
        assertEquals("1", datastore().getCurrentDataVersion().getName());
        final File art = new File(mContext.getCacheDir(), "art.png");
        write(art, "png");
        datastore().getDB().getDataDb().execSQL("INSERT INTO dataversions VALUES ('2', '2027-02-01 00:00:00')");
        datastore().getDB().getDataDb().execSQL("INSERT INTO files VALUES ('logo.png', ?)", new Object[] { art.toURI().toString() });
        write(new File(DeltaUtils.getDeltasDirectory(mContext, 1001), "config.json"), "{\"eventName\": \"Updated\", \"namespace\": 1001}");

        datastore().performPostDeltaApplyJobs("2");
        assertEquals("2", datastore().getCurrentDataVersion().getName());
        assertEquals("Updated", datastore().getConfig(mContext).getEventName());
        assertTrue(new File(mContext.getFilesDir(), "1001/files/logo.png").exists());
    }

    @Test
    public void lastCheckedStoresTheInvertedFlag() {
        datastore().updateLastCheckedPreference(false, "3");
        assertNotNull(mPrefs.getString("last_checked", null));
        assertTrue(mPrefs.getBoolean("data_update_available", false));
        assertEquals("3", mPrefs.getString("data_update_version", null));
    }

    @Test
    public void badgeCountsAndLabels() {
        final BadgeCounter counter = new BadgeCounter();
        assertEquals(-1, counter.getBadgeCount(GenieWidget.SCHEDULE).perform(mContext));
        datastore().getDB().getUserDb().execSQL("INSERT INTO messages (id, subject, read) VALUES (1, 'a', 0), (2, 'b', 1)");
        assertEquals(1, counter.getBadgeCount(GenieWidget.MY_INBOX).perform(mContext));
        assertEquals("Added to your agenda", datastore().getConfig(mContext).getLabel(Label.AGENDA_SESSION_ADDED));
    }
}
