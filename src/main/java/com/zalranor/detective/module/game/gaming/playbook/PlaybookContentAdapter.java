/*
 * Hands a fixed list of PlaybookPager fragments to the pager and applies the stored pageMode to
 * each page when getItem is called for it.
 */
package com.zalranor.detective.module.game.gaming.playbook;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalranor.detective.module.game.gaming.playbook.pager.PlaybookPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager 数据适配器
 */
public class PlaybookContentAdapter extends FragmentPagerAdapter {
    /**
     * The field refers to the caller's list itself, not a copy, so getCount follows changes made
     * to that list.
     */
    private java.util.List<PlaybookPager> pages = new ArrayList<>();
    //UI mode
    private int pageMode = 17;

    public PlaybookContentAdapter(FragmentManager fm, java.util.List<PlaybookPager> items) {
        super(fm);
        pages = items;
    }

    /**
     * Only stores the mode; a page picks it up the next time getItem is called for it.
     */
    public void setFontSize(int pageMode) {
        this.pageMode = pageMode;
    }


    @Override
    public Fragment getItem(int i) {
        // A null entry skips setFontSize and is returned as is.
        if (pages.get(i) != null)
            pages.get(i).setFontSize(pageMode);
        return pages.get(i);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }


    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets an empty title.
        return "";
    }


}
