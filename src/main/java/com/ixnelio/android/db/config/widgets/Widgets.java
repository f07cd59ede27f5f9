package com.ixnelio.android.db.config.widgets;

import android.content.Context;

import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.WidgetLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/** The widgets part of the config. */
public class Widgets {
    private final JSONObject mJson;

    public Widgets(final JSONObject json) {
        mJson = json;
    }

    public ScheduleConfig getScheduleCfg() {
        final JSONObject schedule = mJson.optJSONObject("schedule");
        return new ScheduleConfig(schedule == null ? new JSONObject() : schedule);
    }

    public Dashboard getDashboard() {
        final JSONObject dashboard = mJson.optJSONObject("dashboard");
        return new Dashboard(dashboard == null ? new JSONObject() : dashboard);
    }

    /** One module per link; its icon is "<iconSet>_<widget>.png". */
    public ArrayList<GenieMobileModule> getModules(final Context context, final List<WidgetLink> links, final String iconSet) {
        final ArrayList<GenieMobileModule> modules = new ArrayList<GenieMobileModule>();
        for (final WidgetLink link : links) {
            modules.add(new GenieMobileModule(link.getName(),
                    iconSet + "_" + link.getType().name().toLowerCase(Locale.US) + ".png", link.getType()));
        }
        return modules;
    }
}
