/*
 * Keeps process-wide static state: the application context and the Dagger object graph, both
 * assigned in onCreate, and one LocaleManager built when the class loads. Until onCreate has run,
 * getContext and getObjectGraph return null, so nothing may call them earlier.
 */
package com.allerio.android;

import android.app.Application;
import android.content.Context;

import com.allerio.android.utils.LocaleManager;

import dagger.ObjectGraph;

public class AlleRioApplication extends Application {
    private static Context sContext;
    private static ObjectGraph sObjectGraph;
    private static final LocaleManager sLocaleManager = new LocaleManager();

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        // A new graph holds new singletons (Datastore, ConfigManager, DaoProvider).
        sObjectGraph = ObjectGraph.create(new AppModule(this));
    }

    public static Context getContext() {
        return sContext;
    }

    public static ObjectGraph getObjectGraph() {
        return sObjectGraph;
    }

    public static LocaleManager getLocaleManager() {
        return sLocaleManager;
    }
}
