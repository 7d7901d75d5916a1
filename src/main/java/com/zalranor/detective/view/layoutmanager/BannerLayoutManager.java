package com.zalranor.detective.view.layoutmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal banner of full-width pages that snap one at a time. While auto scroll is on (at first) and the
 * banner has more than one real item, it moves on to the next page every interval ms, each move
 * taking about speed ms (a looping adapter repeats its items; otherwise it returns to the first).
 */
public class BannerLayoutManager extends LinearLayoutManager {

    private final RecyclerView recyclerView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int itemCount;
    private int speed = 250;
    private long interval = 3000;
    private boolean autoScroll = true;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll || itemCount <= 1 || getItemCount() == 0) {
                return;
            }
            int current = findFirstCompletelyVisibleItemPosition();
            if (current == RecyclerView.NO_POSITION) {
                current = findFirstVisibleItemPosition();
            }
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected int calculateTimeForScrolling(int dx) {
                    int width = Math.max(1, getWidth());
                    return Math.max(1, (int) ((long) speed * Math.abs(dx) / width));
                }
            };
            // Past the last page it goes back to the first.
            scroller.setTargetPosition(current + 1 < getItemCount() ? current + 1 : 0);
            startSmoothScroll(scroller);
            handler.postDelayed(this, interval);
        }
    };

    public BannerLayoutManager(Context context, RecyclerView recyclerView, int itemCount) {
        super(context, HORIZONTAL, false);
        this.recyclerView = recyclerView;
        this.itemCount = itemCount;
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        restart();
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        restart();
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setInterval(long interval) {
        this.interval = interval;
        restart();
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        restart();
    }

    private void restart() {
        handler.removeCallbacks(next);
        if (autoScroll && itemCount > 1) {
            handler.postDelayed(next, interval);
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        handler.removeCallbacks(next);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        restart();
    }
}
