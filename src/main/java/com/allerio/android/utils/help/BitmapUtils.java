/*
 * Describes an ImageView's current drawable size for logging, as "[width, height]" from its
 * intrinsic dimensions or "none" when no drawable is set.
 */
package com.allerio.android.utils.help;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class BitmapUtils {
    public static String getBitmapDimensionsAsString(final ImageView view) {
        Drawable d = view.getDrawable();
        return d == null ? "none" : "[" + d.getIntrinsicWidth() + ", " + d.getIntrinsicHeight() + "]";
    }
}
