/*
 * Looks up a feedback url template for an entity type in the config's "feedback" object, fills in
 * the entity id, and opens the result in a viewing activity.
 */
package com.allerio.android.utils.managers.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.Locale;

public class FeedbackManager {
    private final Activity mActivity;
    private final String mUrl;

    public FeedbackManager(final Activity activity, final AppConfig config, final GenieEntity entity, final long id, final String name) {
        mActivity = activity;
        // The key is the lowercased entity name, so SESSION reads "session". A template ending in
        // {id} with id 7 ends in 7, and a missing key yields an empty string.
        mUrl = AppConfig.obj(config.getJson(), "feedback").optString(entity.name().toLowerCase(Locale.US)).replace("{id}", String.valueOf(id));
    }

    public boolean isFeedbackAvailable() {
        // True only when a template was found for this entity type.
        return StringUtils.has(mUrl);
    }

    public void showFeedback() {
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
    }
}
