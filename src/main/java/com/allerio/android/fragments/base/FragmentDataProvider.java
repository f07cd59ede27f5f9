package com.allerio.android.fragments.base;

/** A screen that hands its fragments their data: an object or a Loader, by class and data id. */
public interface FragmentDataProvider {
    <T> T getData(Class<T> dataClass, int identifier);
}
