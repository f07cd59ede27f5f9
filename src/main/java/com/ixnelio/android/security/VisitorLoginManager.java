// Stand-in for the sign-in service, which can't be had here: the visitor's credentials as kept in the prefs.
package com.ixnelio.android.security;

import android.content.SharedPreferences;

import com.allerio.android.AlleRioApplication;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class VisitorLoginManager {
    private final SharedPreferences mPrefs;

    @Inject
    public VisitorLoginManager(@Named("defaultPrefs") final SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static VisitorLoginManager instance() {
        return AlleRioApplication.getObjectGraph().get(VisitorLoginManager.class);
    }

    public String getVisitorCredentials() {
        return mPrefs.getString("visitor_credentials", null);
    }
}
