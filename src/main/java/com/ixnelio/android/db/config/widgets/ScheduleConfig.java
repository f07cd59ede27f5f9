/*
 * Reads schedule settings from the config's "schedule" object; sharing is off when the flag is
 * absent.
 */
package com.ixnelio.android.db.config.widgets;

import org.json.JSONObject;

public class ScheduleConfig {
    private final JSONObject mJson;

    public ScheduleConfig(final JSONObject json) {
        mJson = json;
    }

    public boolean enableSharing() {
        return mJson.optBoolean("enableSharing");
    }
}
