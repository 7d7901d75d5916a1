/*
 * Does the same lookups as CommonAdapter, but on FragmentStatePagerAdapter, which can destroy
 * off-screen fragments and keep only their saved state. Null lists become empty ones, and a list
 * that is passed in is kept by reference.
 */
package com.zalranor.detective.model.common;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonStateAdapter extends FragmentStatePagerAdapter {

    private List<? extends Fragment> fragments;
    private List<String> titles;

    public CommonStateAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        if (null == fragments) {
            this.fragments = new ArrayList<>();
        } else {
            this.fragments = fragments;
        }
        if (null == titles) {
            this.titles = new ArrayList<>();
        } else {
            this.titles = titles;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles every page gets "". A position past the end wraps around: with two
        // titles, position 3 reads titles.get(1).
        if (titles.isEmpty()) {
            return "";
        } else {

            if (position < titles.size()) {
                return titles.get(position);
            }
            return titles.get(position % titles.size());
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (position < fragments.size()) {
            return fragments.get(position);
        }
        // Wraps the position by the list size: with 3 fragments, position 5 gives fragment 2. The
        // recursive call then takes the first branch.
        return getItem(position % fragments.size());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
