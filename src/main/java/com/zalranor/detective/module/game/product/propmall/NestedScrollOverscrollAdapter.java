/*
 * Adapts a NestedScrollView to the overscroll decorator's adapter interface. It returns the
 * wrapped view and reports whether the content is at its top or bottom edge, which the decorator
 * checks before handling an overscroll.
 */
package com.zalranor.detective.module.game.product.propmall;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

public class NestedScrollOverscrollAdapter implements IOverScrollDecoratorAdapter {
    protected final NestedScrollView scrollView;

    public NestedScrollOverscrollAdapter(NestedScrollView scrolleView) {
        this.scrollView = scrolleView;
    }

    @Override
    public View getView() {
        return scrollView;
    }

    @Override
    public boolean isInAbsoluteStart() {
        // A view whose content is too short to scroll cannot scroll either way, so it counts as
        // being at both the start and the end.
        return !scrollView.canScrollVertically(-1);
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return !scrollView.canScrollVertically(1);
    }
}
