/*
 * Reads artwork settings from the config's "artwork" object: flags for which custom images exist,
 * colours given as hex strings with fixed defaults, and the icon set name. Colour keeps its string
 * and parses it only when asked.
 */
package com.ixnelio.android.db.config;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONObject;

public class Artwork {
    private final JSONObject mJson;

    public Artwork(final JSONObject json) {
        mJson = json;
    }

    public boolean hasDashboardBackgroundArtwork() {
        // optBoolean gives false for a missing key, so an absent flag means no custom artwork.
        return mJson.optBoolean("dashboardBackground");
    }

    public boolean hasNavBarLogoArtwork() {
        return mJson.optBoolean("navBarLogo");
    }

    public boolean hasDashboardBackgroundUpperArtwork() {
        return mJson.optBoolean("dashboardBackgroundUpper");
    }

    public boolean hasDashboardBackgroundLowerArtwork() {
        return mJson.optBoolean("dashboardBackgroundLower");
    }

    public Colour getBackgroundColour() {
        return new Colour(mJson.optString("backgroundColour", "#FFFFFF"));
    }

    public Colour getNavBarColour() {
        return new Colour(mJson.optString("navBarColour", "#333333"));
    }

    public String getPrimaryIconSet() {
        return mJson.optString("iconSet", "default");
    }

    public int getDashboardWidgetFontColour(final Context context, final String iconSet) {
        // The font colour is looked up by icon set name and defaults to black when that set has no
        // entry.
        return Color.parseColor(AppConfig.obj(mJson, "fontColours").optString(iconSet, "#000000"));
    }

    public static class Colour {
        private final String mHex;

        Colour(final String hex) {
            mHex = hex;
        }

        public int getColour() {
            // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException on anything else, so a malformed config value fails here,
            // not when the config loads.
            return Color.parseColor(mHex);
        }
    }
}
