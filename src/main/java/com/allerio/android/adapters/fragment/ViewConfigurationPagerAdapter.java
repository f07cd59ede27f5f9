/*
 * Pages fragments whose tab count and titles come from a SessionDetailViewConfiguration. The
 * factory builds each fragment from the data id of its tab position.
 */
package com.allerio.android.adapters.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.allerio.android.fragments.factory.EntityDetailsFragmentFactory;
import com.allerio.android.viewconfig.SessionDetailViewConfiguration;

public class ViewConfigurationPagerAdapter extends FragmentPagerAdapter {
    private final SessionDetailViewConfiguration mViewConfig;
    private final EntityDetailsFragmentFactory mFactory;

    public ViewConfigurationPagerAdapter(final FragmentManager fm, final SessionDetailViewConfiguration viewConfig,
            final EntityDetailsFragmentFactory factory) {
        super(fm);
        mViewConfig = viewConfig;
        mFactory = factory;
    }

    @Override
    public Fragment getItem(final int position) {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the
        // position, so the factory is not called again for a page it still holds.
        return mFactory.create(mViewConfig.getDataId(position));
    }

    @Override
    public int getCount() {
        return mViewConfig.getTabCount();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return mViewConfig.getTitle(position);
    }

    public boolean shouldHideIndicator() {
        return getCount() < 2;
    }
}
