/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter, with titles taken
 * from a separate list by the same index. The page count comes from the fragment list alone.
 */
package com.Garmelix.EZhiXue.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments for a tab bar; a page without a title in the list has none.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<String> mTitleList;
    private List<Fragment> mFragments;

    public TabPagerAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragments) {
        super(fm);
        this.mTitleList = titleList;
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Example: with 3 fragments and 2 titles, page 2 gets a null title instead of an
        // IndexOutOfBoundsException.
        return position < mTitleList.size() ? mTitleList.get(position) : null;
    }
}
