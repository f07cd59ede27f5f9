/*
 * Converts density-independent pixels to pixels, rounding to the nearest; for example, 10 dip at
 * density 1.5 gives (int) 15.5 = 15.
 */
package com.allerio.android.ui.help;

import android.content.Context;

public final class UIUtils {
    public static int dipToPixels(final int dip, final Context context) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
