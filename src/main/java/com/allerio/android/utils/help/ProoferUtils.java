/*
 * Loads custom background images from the event's downloaded files directory and shows them on the
 * current screen. In split mode the upper and lower background views each get their own image;
 * otherwise one image goes into the main background view. A view is filled and made visible only
 * when its file exists.
 */
package com.allerio.android.utils.help;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.allerio.android.R;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.services.dss.DataSyncService;

import java.io.File;

public final class ProoferUtils {
    public static void getApplicationArtwork(final Activity activity, final AppConfig config, final boolean logo,
            final boolean background, final boolean split) {
        File dir = DataSyncService.getFilesDirectory(activity, config.getNamespace());
        // Nothing is loaded when background is false, whatever split says.
        if (background && split) {
            set(activity, R.id.dashboard_upperBackground, new File(dir, "custom_background_upper.png"));
            set(activity, R.id.dashboard_lowerBackground, new File(dir, "custom_background_lower.png"));
        } else if (background) {
            set(activity, R.id.bg_image, new File(dir, "custom_background.png"));
        }
    }

    private static void set(final Activity activity, final int view, final File image) {
        // A missing file leaves the view untouched, keeping whatever visibility the layout gave
        // it.
        if (image.exists()) {
            // The id must name an ImageView in the activity's current layout, or the cast or the
            // following call fails.
            ImageView v = (ImageView) activity.findViewById(view);
            v.setImageDrawable(Drawable.createFromPath(image.getPath()));
            v.setVisibility(View.VISIBLE);
        }
    }
}
