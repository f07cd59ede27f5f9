package com.allerio.android.viewconfig;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.allerio.android.R;
import com.ixnelio.android.db.access.DaoProvider;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.db.model.Speaker;

import javax.inject.Inject;
import javax.inject.Named;

public class ViewConfigurationFactory {
    private final Context mContext;
    private final Datastore mDatastore;
    private final DaoProvider mDaoProvider;

    @Inject
    public ViewConfigurationFactory(@Named("appContext") final Context context, final Datastore datastore, final DaoProvider daoProvider) {
        mContext = context;
        mDatastore = datastore;
        mDaoProvider = daoProvider;
    }

    /** Info, then a tab for each of the session's lists that has rows (data ids 104 to 108). */
    public SessionDetailViewConfiguration createSessionDetailViewConfiguration(final Session session) {
        final AppConfig config = mDatastore.getConfig(mContext);
        final SessionDetailViewConfiguration view = new SessionDetailViewConfiguration(config);
        view.addTab(mContext.getString(R.string.info), 0);
        if (session == null) {
            return view;
        }
        final SQLiteDatabase db = mDaoProvider.getDatabase().getDataDb();
        final String id = String.valueOf(session.id);
        final String speakers = "SELECT COUNT(*) FROM speakerlinks WHERE session = ? AND type = ?";
        addIf(view, config, Noun.NounKey.KEYSPEAKERS, 104, db, speakers, id, Speaker.SpeakerType.KEY_SPEAKER.name());
        if (session.leadChair != null) {
            addIf(view, config, Noun.NounKey.LEADCHAIRS, 105, db, "SELECT COUNT(*) FROM speakers WHERE id = ?", String.valueOf(session.leadChair));
        }
        addIf(view, config, Noun.NounKey.COCHAIRS, 106, db, speakers, id, Speaker.SpeakerType.CO_CHAIR.name());
        addIf(view, config, Noun.NounKey.SPEAKERS, 107, db, speakers, id, Speaker.SpeakerType.SPEAKER.name());
        addIf(view, config, Noun.NounKey.EXHIBITORS, 108, db, "SELECT COUNT(*) FROM sessionexhibitors WHERE session = ?", id);
        return view;
    }

    private static void addIf(final SessionDetailViewConfiguration view, final AppConfig config, final Noun.NounKey noun,
            final int dataId, final SQLiteDatabase db, final String countSql, final String... args) {
        if (DatabaseUtils.longForQuery(db, countSql, args) > 0) {
            view.addTab(config.getNoun(noun, Noun.NounType.PLURAL), dataId);
        }
    }
}
