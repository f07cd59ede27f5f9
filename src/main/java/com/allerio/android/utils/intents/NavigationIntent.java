/*
 * An explicit Intent targeting the given activity class; it adds no behaviour of its own to
 * Intent.
 */
package com.allerio.android.utils.intents;

import android.content.Context;
import android.content.Intent;

public class NavigationIntent extends Intent {
    public NavigationIntent(final Context context, final Class<?> screen) {
        super(context, screen);
    }
}
