/*
 * Starts the launcher activity against the server named by the server_url system property. It then
 * gives background work two seconds, runs pending main-thread tasks, and prints the text of every
 * visible, non-empty TextView in depth-first view order.
 */
package com.allerio.android;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allerio.android.activities.dashboard.DashboardGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The start: runs the launcher activity and prints what its screen shows; -Dserver_url names the server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchDashboard {
    @Test
    public void launch() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", System.getProperty("server_url")).commit();
        DashboardGridActivity activity = Robolectric.buildActivity(DashboardGridActivity.class).setup().get();
        // The sleep gives the sync threads time to finish, and idling the main looper then runs
        // the callbacks they posted.
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        print(activity.getWindow().getDecorView());
    }

    private static void print(final View view) {
        // isShown is true only if every ancestor is visible too, so text in hidden containers is
        // skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
