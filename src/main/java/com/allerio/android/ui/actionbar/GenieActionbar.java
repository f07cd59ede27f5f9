/*
 * Drives the title bar views of its activity's layout by id: the title text, the logo, the search
 * and post buttons, and a progress indicator. Each call looks the view up again, so the layout
 * must contain these ids.
 */
package com.allerio.android.ui.actionbar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;

public class GenieActionbar {
    public enum ACTION {
        SEARCH, ACTIVITYSTREAM_POST
    }

    private final Activity mActivity;

    public GenieActionbar(final Activity activity) {
        mActivity = activity;
    }

    public void setTitle(final int format, final Object... args) {
        // Formats the string resource with the given arguments, then passes the result to
        // setTitle(String).
        setTitle(mActivity.getString(format, args));
    }

    public void setTitle(final String title) {
        ((TextView) mActivity.findViewById(R.id.actionbar_title)).setText(title);
    }

    public void setLogo(final int drawable) {
        ImageView logo = (ImageView) mActivity.findViewById(R.id.actionbar_logo);
        logo.setImageResource(drawable);
        logo.setVisibility(View.VISIBLE);
    }

    public void showAction(final ACTION action, final boolean show) {
        // SEARCH toggles the search button; any other action toggles the post button.
        mActivity.findViewById(action == ACTION.SEARCH ? R.id.btn_title_search : R.id.btn_title_post)
                .setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void displayAppropriateIndicator(final boolean busy, final boolean refreshable) {
        mActivity.findViewById(R.id.actionbar_progress).setVisibility(busy ? View.VISIBLE : View.GONE);
    }
}
