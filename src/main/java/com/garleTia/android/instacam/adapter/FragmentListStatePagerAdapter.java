/*
 * Supplies a ViewPager with sticker material fragments taken by position from a list the caller
 * owns. As a FragmentStatePagerAdapter, it lets off-screen pages be destroyed with their state
 * saved. A null list gives zero pages.
 */
package com.garleTia.android.instacam.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garleTia.android.instacam.StickerMaterialFragment;

import java.util.ArrayList;

public class FragmentListStatePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<StickerMaterialFragment> fragments;

    public FragmentListStatePagerAdapter(FragmentManager fm, ArrayList<StickerMaterialFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

}
