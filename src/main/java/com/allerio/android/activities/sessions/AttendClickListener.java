/*
 * Click handler that logs the press and passes the clicked view to the details activity's
 * onAttendClick, which marks the subsession as favourite.
 */
package com.allerio.android.activities.sessions;

import android.view.View;

import com.allerio.android.utils.Log;

class AttendClickListener implements View.OnClickListener {

    final SubSessionDetailsActivity activity;

    AttendClickListener(SubSessionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.debug("^ SESSIONS: Attend Sessions");

        activity.onAttendClick(v);
    }

}
