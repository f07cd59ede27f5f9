/*
 * Reads the dashboard section of the config: its ordered list of widget links, and flags for the
 * latest-message and sponsor areas.
 */
package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.WidgetLink;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dashboard {
    private final JSONObject mJson;

    public Dashboard(final JSONObject json) {
        mJson = json;
    }

    public List<WidgetLink> getWidgets() {
        // A new list is built on every call, and a missing array gives an empty list.
        List<WidgetLink> links = new ArrayList<WidgetLink>();
        JSONArray widgets = mJson.optJSONArray("widgets");
        for (int i = 0; widgets != null && i < widgets.length(); i++) {
            links.add(new WidgetLink(widgets.optJSONObject(i)));
        }
        return links;
    }

    public boolean isLatestMessageDisplayed() {
        return mJson.optBoolean("latestMessage");
    }

    public boolean isSponsorDisplayed() {
        return mJson.optBoolean("sponsor");
    }

    public boolean hasWidget(final GenieWidget widget) {
        // Each entry's type is parsed in order, so an entry with an unknown type throws unless a
        // match came earlier.
        for (final WidgetLink link : getWidgets()) {
            if (link.getType() == widget) {
                return true;
            }
        }
        return false;
    }
}
