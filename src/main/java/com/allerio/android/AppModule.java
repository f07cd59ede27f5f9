/*
 * Dagger module for the application graph, which AlleRioApplication.onCreate builds once. It
 * exposes the context and the default SharedPreferences under the names appContext and
 * defaultPrefs, plus one EventBus and one Datastore per graph. The Datastore provider draws its
 * three arguments from the other providers.
 */
package com.allerio.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allerio.android.viewconfig.ViewConfigurationFactory;
import com.ixnelio.android.db.access.DaoProvider;
import com.ixnelio.android.db.datastore.ConfigManager;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.repository.AgendaItemRepository;
import com.ixnelio.android.repository.SessionRepository;
import com.ixnelio.android.security.VisitorLoginManager;

import dagger.Module;
import dagger.Provides;
import de.greenrobot.event.EventBus;

import javax.inject.Named;
import javax.inject.Singleton;

@Module(injects = { Datastore.class, ConfigManager.class, DaoProvider.class, SessionRepository.class,
        AgendaItemRepository.class, VisitorLoginManager.class, ViewConfigurationFactory.class, EventBus.class })
public class AppModule {
    private final Context mContext;

    public AppModule(final Context context) {
        mContext = context;
    }

    @Provides @Named("appContext")
    Context provideContext() {
        return mContext;
    }

    // This provider is not scoped, so each injection calls PreferenceManager again with the stored
    // context.
    @Provides @Named("defaultPrefs")
    SharedPreferences providePrefs() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Provides @Singleton
    EventBus provideEventBus() {
        return EventBus.getDefault();
    }

    // The two @Named qualifiers must match the names on the providers above, or Dagger cannot
    // resolve these parameters.
    @Provides @Singleton
    Datastore provideDatastore(@Named("appContext") final Context context,
            @Named("defaultPrefs") final SharedPreferences prefs, final EventBus eventBus) {
        return new Datastore(context, prefs, eventBus);
    }
}
