/*
 * Supplies a pager with fragments and optional titles. A null list becomes an empty one, and a
 * list that is passed in is kept by reference, so later changes to it show through. getCount is
 * the number of fragments.
 */
package com.zalranor.detective.model.common;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments;
    private List<String> titles;

    public CommonAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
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
        // titles, position 3 gives titles.get(3 % 2), which is the second title.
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
        // Wraps the position by the list size: with 3 fragments, position 5 gives 5 % 3 = 2. The
        // recursive call then takes the first branch and returns.
        return getItem(position % fragments.size());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
