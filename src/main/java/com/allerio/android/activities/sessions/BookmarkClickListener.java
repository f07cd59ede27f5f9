/*
 * Click handler that logs the press and calls the details activity's onBookmarkClick, which clears
 * the favourite; updateFavouriteIcons attaches it to the unfavourite button.
 */
package com.allerio.android.activities.sessions;

import android.view.View;

import com.allerio.android.utils.Log;

class BookmarkClickListener implements View.OnClickListener {

    final SubSessionDetailsActivity activity;

    BookmarkClickListener(SubSessionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.debug("^ SESSIONS: Bookmark Sessions");

        activity.onBookmarkClick();
    }

}
