/*
 * Shows or hides the feedback button in its activity's layout. FEEDBACK is the only action, and
 * showAction always targets that button.
 */
package com.allerio.android.ui.actionbar;

import android.app.Activity;
import android.view.View;

import com.allerio.android.R;

public class GenieBottomActionbar {
    public enum ACTION {
        FEEDBACK
    }

    private final Activity mActivity;

    public GenieBottomActionbar(final Activity activity) {
        mActivity = activity;
    }

    public void showAction(final ACTION action, final boolean show) {
        mActivity.findViewById(R.id.btn_bottom_feedback).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
