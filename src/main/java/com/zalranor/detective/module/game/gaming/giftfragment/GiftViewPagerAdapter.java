/*
 * Pages are the caller's views themselves. The count is the list's size, and each view is its own
 * page key. Creating or destroying a page only attaches it to the container or detaches it, and
 * isViewFromObject matches by identity.
 */
package com.zalranor.detective.module.game.gaming.giftfragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * One gift page per view; the views are built by the gift list and only added and removed here.
 */
public class GiftViewPagerAdapter extends PagerAdapter {

    /**
     * The list is kept as passed, and getCount reads its size on each call.
     */
    private final List<View> pages;

    public GiftViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A page view must not already have a parent when it is added, or addView throws.
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view, so removal needs no lookup by position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
