/*
 * Feeds a ViewPager with material fragments taken by index from the list passed in.
 * FragmentPagerAdapter keeps each fragment it has created in the FragmentManager rather than
 * destroying it. A null list reports zero pages.
 */
package com.garleTia.android.instacam.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garleTia.android.instacam.MaterialFragment;

import java.util.ArrayList;

public class MaterialPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<MaterialFragment> pages;

    public MaterialPagerAdapter(FragmentManager fm, ArrayList<MaterialFragment> pageFragments) {
        super(fm);
        this.pages = pageFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.pages.get(position);
    }

    @Override
    public int getCount() {
        return this.pages == null ? 0 : this.pages.size();
    }
}
