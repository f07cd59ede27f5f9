/*
 * Lets a host hand a fragment typed data, chosen by class and numeric identifier.
 */
package com.allerio.android.fragments.base;

public interface FragmentDataProvider {
    <T> T getData(Class<T> dataClass, int identifier);
}
