/*
 * Entry point to the config's "widgets" object. It hands out schedule and dashboard readers over
 * their sub-objects, which are empty when absent, and turns widget links into dashboard modules.
 */
package com.ixnelio.android.db.config.widgets;

import android.content.Context;

import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.WidgetLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Widgets {
    private final JSONObject mJson;

    public Widgets(final JSONObject json) {
        mJson = json;
    }

    public ScheduleConfig getScheduleCfg() {
        return new ScheduleConfig(AppConfig.obj(mJson, "schedule"));
    }

    public Dashboard getDashboard() {
        return new Dashboard(AppConfig.obj(mJson, "dashboard"));
    }

    public ArrayList<GenieMobileModule> getModules(final Context context, final List<WidgetLink> links, final String iconSet) {
        ArrayList<GenieMobileModule> modules = new ArrayList<GenieMobileModule>();
        for (final WidgetLink link : links) {
            // The icon name joins the icon set with the lowercased widget type; for example, set
            // "default" with MY_INBOX gives "default_my_inbox.png". Modules keep the order of the
            // links list.
            modules.add(new GenieMobileModule(link.getName(),
                    iconSet + "_" + link.getType().name().toLowerCase(Locale.US) + ".png", link.getType()));
        }
        return modules;
    }
}
