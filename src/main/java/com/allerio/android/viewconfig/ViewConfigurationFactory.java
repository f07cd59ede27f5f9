/*
 * Builds session detail tab configurations from the current app config. An Info tab always comes
 * first, then one tab per session list, each titled with the config's plural noun for that list.
 * The context and Datastore arrive by injection.
 */
package com.allerio.android.viewconfig;

import android.content.Context;

import com.allerio.android.R;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.common.db.model.Session;

import javax.inject.Inject;
import javax.inject.Named;

public class ViewConfigurationFactory {
    /** The lists of a session, data ids 104 to 108 in this order. */
    private static final Noun.NounKey[] LISTS = { Noun.NounKey.KEYSPEAKERS, Noun.NounKey.LEADCHAIRS, Noun.NounKey.COCHAIRS,
        Noun.NounKey.SPEAKERS, Noun.NounKey.EXHIBITORS };

    private final Context mContext;
    private final Datastore mDatastore;

    @Inject
    public ViewConfigurationFactory(@Named("appContext") final Context context, final Datastore datastore) {
        mContext = context;
        mDatastore = datastore;
    }

    /** Info, then the session's lists; Info alone without a session. */
    public SessionDetailViewConfiguration createSessionDetailViewConfiguration(final Session session) {
        AppConfig config = mDatastore.getConfig(mContext);
        SessionDetailViewConfiguration view = new SessionDetailViewConfiguration(config);
        // The Info tab uses data id 0.
        view.addTab(mContext.getString(R.string.info), 0);
        // The session check sits in the loop condition, so a null session stops before the first
        // list. Data ids count up from 104 in array order: LEADCHAIRS at index 1 gets 105, and
        // EXHIBITORS at index 4 gets 108.
        for (int i = 0; session != null && i < LISTS.length; i++) {
            view.addTab(config.getNoun(LISTS[i], Noun.NounType.PLURAL), 104 + i);
        }
        return view;
    }
}
