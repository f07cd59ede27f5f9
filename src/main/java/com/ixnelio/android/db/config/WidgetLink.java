package com.ixnelio.android.db.config;

import org.json.JSONObject;

/** A widget that the config places on the dashboard: {"type": "SCHEDULE", "name": "Schedule"}. */
public class WidgetLink {
    private final JSONObject mJson;

    public WidgetLink(final JSONObject json) {
        mJson = json;
    }

    public GenieWidget getType() {
        return GenieWidget.valueOf(mJson.optString("type"));
    }

    public String getName() {
        return mJson.optString("name");
    }
}
