/*
 * Holds the tab layout of a session detail screen: parallel lists of tab titles and data ids,
 * filled in order by the package's factory and read back by tab index, plus the config the tabs
 * came from.
 */
package com.allerio.android.viewconfig;

import com.ixnelio.android.db.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class SessionDetailViewConfiguration {
    private final AppConfig mConfig;
    /**
     * mTitles and mDataIds always grow together in addTab, so index i in each list describes the
     * same tab.
     */
    private final List<String> mTitles = new ArrayList<String>();
    private final List<Integer> mDataIds = new ArrayList<Integer>();

    public SessionDetailViewConfiguration(final AppConfig config) {
        mConfig = config;
    }

    public AppConfig getConfig() {
        return mConfig;
    }

    void addTab(final String title, final int dataId) {
        mTitles.add(title);
        mDataIds.add(dataId);
    }

    public int getTabCount() {
        return mTitles.size();
    }

    /**
     * tab must lie in 0 to getTabCount() - 1, or the list throws IndexOutOfBoundsException.
     */
    public String getTitle(final int tab) {
        return mTitles.get(tab);
    }

    public int getDataId(final int tab) {
        return mDataIds.get(tab);
    }
}
