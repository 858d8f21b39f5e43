/*
 * Supplies a ViewPager with fixed tabs built up through addFragment.
 */
package com.quarario.tecmypeapp.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs in the order they were added; getItem hands back the very fragment added at that place.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Parallel with mFragmentTitleList: index i of both lists is the same tab, which holds because
     * addFragment appends to each.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Does not call notifyDataSetChanged; the pager sees a new tab only when it reads getCount
     * again.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the end throws IndexOutOfBoundsException.
        return mFragmentTitleList.get(position);
    }
}
