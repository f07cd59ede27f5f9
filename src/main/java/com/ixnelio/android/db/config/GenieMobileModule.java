/*
 * Immutable description of one dashboard module: its display name, its icon file name and its
 * widget type. Widgets.getModules builds one module per widget link.
 */
package com.ixnelio.android.db.config;

public class GenieMobileModule {
    private final String mName;
    private final String mIcon;
    private final GenieWidget mWidget;

    public GenieMobileModule(final String name, final String icon, final GenieWidget widget) {
        mName = name;
        mIcon = icon;
        mWidget = widget;
    }

    public String getName() {
        return mName;
    }

    public String getIcon() {
        return mIcon;
    }

    public GenieWidget getWidget() {
        return mWidget;
    }
}
