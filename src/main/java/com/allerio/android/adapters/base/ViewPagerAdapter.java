/*
 * Pager adapter over a list of views that are already built, each paired with its tab title.
 */
package com.allerio.android.adapters.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private final List<View> mViews = new ArrayList<View>();
    private final List<String> mTitles = new ArrayList<String>();

    /**
     * Views and titles live in parallel lists, so one index names both. notifyDataSetChanged tells
     * the pager that the page count changed.
     */
    public void addView(final View view, final String title) {
        mViews.add(view);
        mTitles.add(title);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        container.addView(mViews.get(position));
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return mViews.get(position);
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return mTitles.get(position);
    }

    public boolean shouldHideIndicator() {
        // With one page or none there is nothing to switch between, so the tab indicator can be
        // hidden.
        return getCount() < 2;
    }
}
