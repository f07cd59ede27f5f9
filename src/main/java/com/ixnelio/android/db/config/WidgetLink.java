/*
 * Reads one dashboard widget entry: its display name and its widget type.
 */
package com.ixnelio.android.db.config;

import org.json.JSONObject;

public class WidgetLink {
    private final JSONObject mJson;

    public WidgetLink(final JSONObject json) {
        mJson = json;
    }

    public GenieWidget getType() {
        // valueOf needs the exact constant name, so a missing type ("") or an unknown one throws
        // IllegalArgumentException.
        return GenieWidget.valueOf(mJson.optString("type"));
    }

    public String getName() {
        return mJson.optString("name");
    }
}
