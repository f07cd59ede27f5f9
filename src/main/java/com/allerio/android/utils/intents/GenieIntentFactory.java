/*
 * Builds the intent that opens an entity's details screen. Sessions and subsessions get their own
 * activities, and every other entity type falls through to the message details screen. The id
 * always goes in as "entity_id".
 */
package com.allerio.android.utils.intents;

import android.content.Context;
import android.os.Bundle;

import com.allerio.android.activities.MessageDetailsActivity;
import com.allerio.android.activities.sessions.SessionDetailsActivity;
import com.allerio.android.activities.sessions.SubSessionDetailsActivity;
import com.ixnelio.common.db.entityfactory.GenieEntity;

public final class GenieIntentFactory {
    public static NavigationIntent getEntityDetailsIntent(final Context context, final GenieEntity entity, final long id,
            final Bundle extras) {
        NavigationIntent intent = new NavigationIntent(context, entity == GenieEntity.SESSION ? SessionDetailsActivity.class
                : entity == GenieEntity.SUBSESSION ? SubSessionDetailsActivity.class : MessageDetailsActivity.class);
        intent.putExtra("entity_id", id);
        if (extras != null) {
            // Extras are merged after the id, so an "entity_id" inside the bundle replaces the one
            // passed in.
            intent.putExtras(extras);
        }
        return intent;
    }
}
