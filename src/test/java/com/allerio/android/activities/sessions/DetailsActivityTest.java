/*
 * Robolectric tests of the session and subsession detail screens. A shared seed fills the data
 * database, and static helpers used by the dashboard tests too start activities with an entity_id,
 * read text, click and idle, and poll a condition while running main-looper tasks. The tests cover
 * headers, tabs filled by loaders, agenda rules for clashes, mandatory items and permissions,
 * sharing, config-driven buttons, cursor cleanup and download dialogs.
 */
package com.allerio.android.activities.sessions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.adapters.fragment.ViewConfigurationPagerAdapter;
import com.allerio.android.viewconfig.ViewConfigurationFactory;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.DatastoreTest;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    @Before
    public void seed() {
        // execSQL runs one statement at a time, so the script is split on ";". Sessions 1
        // (09:00–10:00) and 2 (09:30–10:30) overlap on 1 March. Session 3 and subsession 6 are the
        // mandatory items in the tests, and session 4 belongs to group 5, whose only action is
        // VIEW.
        for (final String sql : ("INSERT INTO sessions VALUES (1, 'Keynote', 'The talk', '2027-03-01 09:00:00', '2027-03-01 10:00:00',"
                + " 'https://x.org/s/1', 11, null, 0), (2, 'Lunch', '', '2027-03-01 09:30:00', '2027-03-01 10:30:00', null, null, null, 0),"
                + " (3, 'Welcome', '', '2027-03-01 08:00:00', '2027-03-01 08:30:00', null, null, null, 1),"
                + " (4, 'VIP', '', '2027-03-01 12:00:00', '2027-03-01 13:00:00', null, null, 5, 0);"
                + "INSERT INTO subsessions VALUES (5, 1, 'Panel', 'Questions', '2027-03-02 14:00:00', '2027-03-02 15:00:00', null, null, 0),"
                + " (6, 1, 'Roll call', '', '2027-03-02 16:00:00', '2027-03-02 16:10:00', null, null, 1);"
                + "INSERT INTO permissiongroups VALUES (5, null, 'VIEW');"
                + "INSERT INTO speakers VALUES (10, 'Kay'), (11, 'Lee'), (12, 'Cole'), (13, 'Sam');"
                + "INSERT INTO speakerlinks (speaker, session, subsession, type) VALUES (10, 1, 5, 'KEY_SPEAKER'),"
                + " (12, 1, null, 'CO_CHAIR'), (13, 1, 5, 'SPEAKER');"
                + "INSERT INTO exhibitors VALUES (20, 'Acme');"
                + "INSERT INTO locations VALUES (30, 'Hall A'), (31, 'Hall B');"
                + "INSERT INTO exhibitorlocations VALUES (20, 30), (20, 31);"
                + "INSERT INTO sessionexhibitors VALUES (1, 20);"
                + "INSERT INTO downloadables VALUES (40, 'Slides', 'https://x.org/slides.pdf', 5)").split(";")) {
            DataStoreSingleton.getInstance(RuntimeEnvironment.getApplication()).getDB().getDataDb().execSQL(sql);
        }
    }

    public static <T extends Activity> T start(final Class<T> type, final long id) {
        return Robolectric.buildActivity(type, new Intent().putExtra("entity_id", id)).setup().get();
    }

    public static String text(final Activity a, final int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 900 times, sleeping 10 ms and idling the main looper each round, so about nine
     * seconds plus work. The final assert fails the test if the condition never held.
     */
    public static void await(final BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 900 && !done.getAsBoolean(); n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Idling after the click runs the handlers and toasts it posted before the test asserts on
     * them.
     */
    public static void click(final View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(final Activity a, final int id) {
        click(a.findViewById(id));
    }

    public static boolean shown(final Activity a, final int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Moves the pager to page 1, then takes the first view whose content description contains the
     * title; findViewsWithText matches case-insensitively.
     */
    private static ListView list(final SubSessionDetailsActivity a, final String title) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        a.getViewPager().setCurrentItem(1);
        a.getViewPager().findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (ListView) found.get(0);
    }

    /**
     * Each row's text is followed by ";", and the list is looked up again for every row.
     */
    private static String rows(final SubSessionDetailsActivity a, final String title) {
        String rows = "";
        for (int r = 0; r < list(a, title).getCount(); r++) {
            rows += ((TextView) list(a, title).getItemAtPosition(r)).getText() + ";";
        }
        return rows;
    }

    @Test
    public void sessionShowsHeaderAndTabsFilledByTheLoaders() throws Exception {
        SessionDetailsActivity a = start(SessionDetailsActivity.class, 1);
        // Stored times 09:00 and 10:00 show as "9:00 AM" and "10:00 AM", with the day as "Monday 1
        // March".
        assertEquals("Session details Keynote Monday 1 March 9:00 AM until 10:00 AM", text(a, R.id.actionbar_title) + " "
                + text(a, R.id.session_name) + " " + text(a, R.id.day) + " " + text(a, R.id.start) + " " + text(a, R.id.end));
        ViewPager pager = a.getViewPager();
        String[] tabs = { "Info", "Key speakers", "Lead chair", "Co-chairs", "Speakers", "Exhibitors" };
        String[] rows = { "The talk", "Kay", "Lee", "Cole", "Sam", "Acme (Hall A, Hall B)" };
        assertEquals(tabs.length, pager.getAdapter().getCount());
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], pager.getAdapter().getPageTitle(i));
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            View page = ((ViewGroup) a.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView()).getChildAt(0);
            // Each page is idled into place, and list pages are awaited until their loader fills
            // the adapter. The Info page is a TextView and is read directly, and the exhibitor row
            // lists both of its locations.
            await(() -> !(page instanceof ListView) || !((ListView) page).getAdapter().isEmpty());
            assertEquals(rows[i], i == 0 ? ((TextView) page).getText() : ((ListView) page).getAdapter().getItem(0));
        }
        // A pager built from a null-item session configuration must hide its indicator.
        assertTrue(new ViewConfigurationPagerAdapter(a.getSupportFragmentManager(), a.getProvider(ViewConfigurationFactory.class)
                .createSessionDetailViewConfiguration(null), null).shouldHideIndicator());
        // Id 99 has no row, so the activity finishes.
        assertTrue(start(SessionDetailsActivity.class, 99).isFinishing());
    }

    @Test
    public void sessionAgendaButtonsFollowTheRules() {
        SessionDetailsActivity a = start(SessionDetailsActivity.class, 2);
        click(a, R.id.btn_title_favourite);
        assertEquals("Added to your agenda", ShadowToast.getTextOfLatestToast());
        click(a, R.id.btn_title_unfavourite);
        assertEquals("Removed from your agenda", ShadowToast.getTextOfLatestToast());

        // Favouriting session 1 makes session 2 clash, since 09:00 < 10:30 and 10:00 > 09:30.
        click(start(SessionDetailsActivity.class, 1), R.id.btn_title_favourite);
        click(a, R.id.btn_title_favourite);
        assertTrue(ShadowToast.showedToast("This clashes with another item in your agenda"));

        a = start(SessionDetailsActivity.class, 3);
        click(a, R.id.btn_title_favourite);
        click(a, R.id.btn_title_unfavourite);
        // Mandatory session 3 refuses removal, and its unfavourite button stays shown.
        assertEquals("This Session is mandatory and stays in your agenda", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a, R.id.btn_title_unfavourite));

        a = start(SessionDetailsActivity.class, 4);
        // Group 5 lacks FAVOURITE, so without credentials neither button shows. Once any
        // credentials string is stored, Acl allows the action.
        assertFalse(shown(a, R.id.btn_title_favourite) || shown(a, R.id.btn_title_unfavourite));
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("visitor_credentials", "v1").commit();
        assertTrue(shown(start(SessionDetailsActivity.class, 4), R.id.btn_title_favourite));
    }

    @Test
    public void sessionShareAndPostOpenTheChooser() {
        SessionDetailsActivity a = start(SessionDetailsActivity.class, 1);
        for (final int button : new int[] { R.id.btn_title_share, R.id.btn_title_post }) {
            click(a, button);
            Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // Share and post both wrap a send intent in a chooser. The text repeats the subject,
            // then a blank line, then the share URL. Session 2 has no share URL, so its share
            // button is hidden.
            assertEquals("Session: Keynote Expo27|Session: Keynote Expo27\n\nhttps://x.org/s/1",
                    send.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + send.getStringExtra(Intent.EXTRA_TEXT));
        }
        assertFalse(shown(start(SessionDetailsActivity.class, 2), R.id.btn_title_share));
    }

    @Test
    public void feedbackPostAndLabelsFollowTheConfig() throws Exception {
        SessionDetailsActivity a = start(SessionDetailsActivity.class, 1);
        click(a, R.id.btn_bottom_feedback);
        assertEquals("https://feedback.example.org/sessions/1", shadowOf(a).getNextStartedActivity().getDataString());

        // With an empty config, the feedback and post buttons are hidden and favouriting shows no
        // toast.
        DatastoreTest.write(AppConfig.getConfigFile(a, 0), "{}");
        DataStoreSingleton.getInstance(a).getConfig(a, true);
        a = start(SessionDetailsActivity.class, 2);
        assertFalse(shown(a, R.id.btn_bottom_feedback) || shown(a, R.id.btn_title_post));
        click(a, R.id.btn_title_favourite);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void subsessionShowsHeaderTabsAndClosesItsCursors() throws Exception {
        // The controller is kept so the test can destroy the activity, and 5L keeps the extra a
        // long, as the start helper does.
        ActivityController<SubSessionDetailsActivity> c = Robolectric.buildActivity(SubSessionDetailsActivity.class,
                new Intent().putExtra("entity_id", 5L)).setup();
        SubSessionDetailsActivity a = c.get();
        assertEquals("Talk details Panel Tuesday 2 March 2:00 PM", text(a, R.id.actionbar_title) + " "
                + text(a, R.id.session_name) + " " + text(a, R.id.day) + " " + text(a, R.id.start));
        assertEquals("Questions;Key speakers;Kay;Speakers;Sam;Slides;", rows(a, "Info") + rows(a, "Speakers") + rows(a, "Downloads"));
        c.destroy();
        // After destroy, each of the four cursor fields, read by reflection, must be closed.
        for (final String name : new String[] { "mSubsession", "mSpeakersKey", "mSpeakers", "mDownloadables" }) {
            java.lang.reflect.Field cursor = SubSessionDetailsActivity.class.getDeclaredField(name);
            cursor.setAccessible(true);
            assertTrue(((android.database.Cursor) cursor.get(a)).isClosed());
        }
        assertTrue(start(SubSessionDetailsActivity.class, 99).isFinishing());
    }

    @Test
    public void subsessionAttendAndBookmarkChangeTheAgenda() {
        SubSessionDetailsActivity a = start(SubSessionDetailsActivity.class, 5);
        click(a, R.id.btn_title_favourite);
        click(a, R.id.btn_title_unfavourite);
        // Subsession 5 is not mandatory, so removing it brings the favourite button back.
        assertTrue(shown(a, R.id.btn_title_favourite));

        a = start(SubSessionDetailsActivity.class, 6);
        click(a, R.id.btn_title_favourite);
        click(a, R.id.btn_title_unfavourite);
        // Subsession 6 is mandatory, and the message names it a Talk.
        assertEquals("This Talk is mandatory and stays in your agenda", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a, R.id.btn_title_unfavourite));
    }

    @Test
    public void downloadRowOpensItsDialog() {
        SubSessionDetailsActivity a = start(SubSessionDetailsActivity.class, 5);
        ListView downloads = list(a, "Downloads");
        downloads.performItemClick((View) downloads.getItemAtPosition(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Slides", shadowOf(dialog).getTitle().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("https://x.org/slides.pdf", shadowOf(a).getNextStartedActivity().getDataString());

        // Position 1 has no row, so no new dialog opens and the latest one is still the first.
        downloads.performItemClick(new View(a), 1, 1);
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }
}
