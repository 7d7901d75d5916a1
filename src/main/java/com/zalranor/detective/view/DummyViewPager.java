package com.zalranor.detective.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;

/**
 * The playbook's page ViewPager, which its pages drag by hand (fake drag) when their own content
 * cannot scroll further. It is handed to the pages in their arguments, hence Serializable.
 */
public class DummyViewPager extends ViewPager implements Serializable {

    public DummyViewPager(Context context) {
        super(context);
    }

    public DummyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The horizontal scroll of the current page at rest: a scroll away from it is a drag under way.
     */
    public int getBaseScrollX() {
        return getCurrentItem() * (getWidth() + getPageMargin());
    }
}
