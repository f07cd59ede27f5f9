package com.allerio.android.activities.sessions;

import static com.allerio.android.activities.sessions.SessionDetailsActivityTest.click;
import static com.allerio.android.activities.sessions.SessionDetailsActivityTest.shown;
import static com.allerio.android.activities.sessions.SessionDetailsActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.R;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.alt236.easycursor.EasyCursor;

@RunWith(RobolectricTestRunner.class)
public class SubSessionDetailsActivityTest {
    @Before
    public void seed() {
        final SQLiteDatabase db = DataStoreSingleton.getInstance(RuntimeEnvironment.getApplication()).getDB().getDataDb();
        db.execSQL("INSERT INTO subsessions (id, session, name, description, runningTime_from, runningTime_to, mandatory) VALUES"
                + " (5, 1, 'Panel', 'Questions', '2027-03-02 14:00:00', '2027-03-02 15:00:00', 0),"
                + " (6, 1, 'Roll call', 'Names', '2027-03-02 16:00:00', '2027-03-02 16:10:00', 1)");
        db.execSQL("INSERT INTO speakers VALUES (10, 'Kay'), (13, 'Sam')");
        db.execSQL("INSERT INTO speakerlinks (speaker, subsession, type) VALUES (10, 5, 'KEY_SPEAKER'), (13, 5, 'SPEAKER')");
        db.execSQL("INSERT INTO downloadables VALUES (40, 'Slides', 'https://x.org/slides.pdf', 5)");
    }

    private static String row(final ListView list, final int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** The pager's page whose list is titled so. */
    private static ListView page(final SubSessionDetailsActivity a, final String title) {
        a.getViewPager().setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < a.getViewPager().getChildCount(); i++) {
            if (title.equals(a.getViewPager().getChildAt(i).getContentDescription())) {
                return (ListView) a.getViewPager().getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void showsHeaderTabsAndClosesItsCursors() throws Exception {
        final ActivityController<SubSessionDetailsActivity> c = Robolectric.buildActivity(SubSessionDetailsActivity.class,
                new Intent().putExtra("entity_id", 5L)).setup();
        final SubSessionDetailsActivity a = c.get();
        assertEquals("Talk details", ((TextView) a.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals("Panel", ((TextView) a.findViewById(R.id.session_name)).getText().toString());
        assertEquals("Tuesday 2 March", ((TextView) a.findViewById(R.id.day)).getText().toString());
        assertEquals("2:00 PM", ((TextView) a.findViewById(R.id.start)).getText().toString());
        final PagerAdapter pages = a.getViewPager().getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals("Speakers", pages.getPageTitle(1));
        final ListView speakers = page(a, "Speakers");
        assertEquals("Key speakers Kay Speakers Sam", row(speakers, 0) + " " + row(speakers, 1) + " " + row(speakers, 2) + " " + row(speakers, 3));
        assertEquals("Downloads", pages.getPageTitle(2));

        final EasyCursor[] cursors = new EasyCursor[4];
        int i = 0;
        for (final String name : new String[] { "mSubsession", "mSpeakersKey", "mSpeakers", "mDownloadables" }) {
            final java.lang.reflect.Field f = SubSessionDetailsActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            cursors[i++] = (EasyCursor) f.get(a);
        }
        c.destroy();
        for (final EasyCursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
        assertTrue(start(SubSessionDetailsActivity.class, 99).isFinishing());
    }

    @Test
    public void attendAndBookmarkChangeTheAgenda() {
        SubSessionDetailsActivity a = start(SubSessionDetailsActivity.class, 5);
        click(a, R.id.btn_title_favourite);
        assertEquals("Added to your agenda", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a, R.id.btn_title_unfavourite));
        click(a, R.id.btn_title_unfavourite);
        assertTrue(shown(a, R.id.btn_title_favourite));

        a = start(SubSessionDetailsActivity.class, 6);
        click(a, R.id.btn_title_favourite);
        click(a, R.id.btn_title_unfavourite);
        assertEquals("This Talk is mandatory and stays in your agenda", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(a, R.id.btn_title_favourite));
    }

    private static void press(final android.view.View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadRowOpensItsDialog() {
        final SubSessionDetailsActivity a = start(SubSessionDetailsActivity.class, 5);
        final ListView downloads = page(a, "Downloads");
        downloads.performItemClick(downloads.getAdapter().getView(0, null, downloads), 0, 0);
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Slides", shadowOf(dialog).getTitle().toString());
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("https://x.org/slides.pdf", shadowOf(a).getNextStartedActivity().getDataString());

        final ListView info = page(a, "Speakers");
        info.performItemClick(info.getAdapter().getView(0, null, info), 0, 0);
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }
}
