/*
 * Pairs page titles with page fragments by index for a ViewPager with tabs. The page count comes
 * from the titles array, so pageFragments needs at least that many entries.
 * FragmentStatePagerAdapter may destroy off-screen pages and keep their saved state.
 */
package com.garleTia.android.instacam.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TitledPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;
    private Fragment[] pageFragments;

    public TitledPagerAdapter(FragmentManager fm, String[] titles, Fragment[] pageFragments) {
        super(fm);
        this.titles = titles;
        this.pageFragments = pageFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return pageFragments[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
