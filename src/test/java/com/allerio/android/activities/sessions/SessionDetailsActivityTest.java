package com.allerio.android.activities.sessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.R;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailsActivityTest {
    private SQLiteDatabase mDb;

    @Before
    public void seed() {
        mDb = DataStoreSingleton.getInstance(RuntimeEnvironment.getApplication()).getDB().getDataDb();
        mDb.execSQL("INSERT INTO sessions (id, name, description, runningTime_from, runningTime_to, shareUrl, leadChair) VALUES"
                + " (1, 'Keynote', 'The opening talk', '2027-03-01 09:00:00', '2027-03-01 10:00:00', 'https://x.org/s/1', 11),"
                + " (2, 'Lunch', 'Food', '2027-03-01 09:30:00', '2027-03-01 10:30:00', null, null)");
        mDb.execSQL("INSERT INTO speakers VALUES (10, 'Kay'), (11, 'Lee'), (12, 'Cole'), (13, 'Sam')");
        mDb.execSQL("INSERT INTO speakerlinks (speaker, session, type) VALUES (10, 1, 'KEY_SPEAKER'), (12, 1, 'CO_CHAIR'), (13, 1, 'SPEAKER')");
        mDb.execSQL("INSERT INTO exhibitors VALUES (20, 'Acme')");
        mDb.execSQL("INSERT INTO locations VALUES (30, 'Hall A'), (31, 'Hall B')");
        mDb.execSQL("INSERT INTO exhibitorlocations VALUES (20, 30), (20, 31)");
        mDb.execSQL("INSERT INTO sessionexhibitors VALUES (1, 20)");
    }

    static <T extends android.app.Activity> T start(final Class<T> type, final long id) {
        return Robolectric.buildActivity(type, new Intent().putExtra("entity_id", id)).setup().get();
    }

    private static String text(final android.app.Activity a, final int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(final android.app.Activity a, final int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shown(final android.app.Activity a, final int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void installConfig(final String json) throws Exception {
        try (FileWriter w = new FileWriter(AppConfig.getConfigFile(RuntimeEnvironment.getApplication(), 0))) {
            w.write(json);
        }
    }

    @Test
    public void showsHeaderAndTabsFilledByTheLoaders() throws Exception {
        final SessionDetailsActivity a = start(SessionDetailsActivity.class, 1);
        assertEquals("Session details", text(a, R.id.actionbar_title));
        assertEquals("Keynote", text(a, R.id.session_name));
        assertEquals("Monday 1 March", text(a, R.id.day));
        assertEquals("9:00 AM", text(a, R.id.start));
        assertEquals("until 10:00 AM", text(a, R.id.end));
        final ViewPager pager = a.getViewPager();
        final String[] titles = { "Info", "Key speakers", "Lead chair", "Co-chairs", "Speakers", "Exhibitors" };
        final String[] rows = { null, "Kay", "Lee", "Cole", "Sam", "Acme (Hall A, Hall B)" };
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            final View page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
            final View content = ((android.view.ViewGroup) page).getChildAt(0);
            if (i == 0) {
                assertEquals("The opening talk", ((TextView) content).getText().toString());
                continue;
            }
            final ListView list = (ListView) content;
            for (int n = 0; n < 200 && list.getAdapter().getCount() == 0; n++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(rows[i], list.getAdapter().getItem(0));
        }
        assertTrue(shown(a, R.id.tabs));

        assertFalse(shown(start(SessionDetailsActivity.class, 2), R.id.tabs));
        assertTrue(start(SessionDetailsActivity.class, 99).isFinishing());
    }

    @Test
    public void agendaButtonsFollowTheRules() throws Exception {
        mDb.execSQL("INSERT INTO sessions (id, name, mandatory, permissionGroup, runningTime_from, runningTime_to) VALUES"
                + " (3, 'Welcome', 1, null, '2027-03-01 08:00:00', '2027-03-01 08:30:00'), (4, 'VIP', 0, 5, '2027-03-01 12:00:00', '2027-03-01 13:00:00')");
        mDb.execSQL("INSERT INTO permissiongroups VALUES (5, null, 'VIEW')");
        SessionDetailsActivity a = start(SessionDetailsActivity.class, 2);
        click(a, R.id.btn_title_favourite);
        assertEquals("Added to your agenda", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(a, R.id.btn_title_favourite));
        click(a, R.id.btn_title_unfavourite);
        assertEquals("Removed from your agenda", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a, R.id.btn_title_favourite));

        click(start(SessionDetailsActivity.class, 1), R.id.btn_title_favourite);
        click(a, R.id.btn_title_favourite);
        assertTrue(ShadowToast.showedToast("This clashes with another item in your agenda"));

        a = start(SessionDetailsActivity.class, 3);
        click(a, R.id.btn_title_favourite);
        click(a, R.id.btn_title_unfavourite);
        assertEquals("This Session is mandatory and stays in your agenda", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a, R.id.btn_title_unfavourite));

        a = start(SessionDetailsActivity.class, 4);
        assertFalse(shown(a, R.id.btn_title_favourite) || shown(a, R.id.btn_title_unfavourite));
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("visitor_credentials", "v1").commit();
        assertTrue(shown(start(SessionDetailsActivity.class, 4), R.id.btn_title_favourite));
    }

    @Test
    public void shareAndPostOpenTheChooser() {
        final SessionDetailsActivity a = start(SessionDetailsActivity.class, 1);
        assertTrue(shown(a, R.id.btn_title_post));
        for (final int button : new int[] { R.id.btn_title_share, R.id.btn_title_post }) {
            click(a, button);
            final Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("Session: Keynote Expo27", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("Session: Keynote Expo27\n\nhttps://x.org/s/1", send.getStringExtra(Intent.EXTRA_TEXT));
        }
        assertFalse(shown(start(SessionDetailsActivity.class, 2), R.id.btn_title_share));
    }

    @Test
    public void feedbackFollowsTheConfig() throws Exception {
        SessionDetailsActivity a = start(SessionDetailsActivity.class, 1);
        click(a, R.id.btn_bottom_feedback);
        assertEquals("https://feedback.example.org/sessions/1", shadowOf(a).getNextStartedActivity().getDataString());

        installConfig("{\"widgets\": {}}");
        DataStoreSingleton.getInstance(a).getConfig(a, true);
        a = start(SessionDetailsActivity.class, 2);
        assertFalse(shown(a, R.id.btn_bottom_feedback));
        assertFalse(shown(a, R.id.btn_title_post));
        click(a, R.id.btn_title_favourite);
        assertNull(ShadowToast.getLatestToast());
    }
}
