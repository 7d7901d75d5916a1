/*
 * Reads an optional height cap from the MaxHeightRecyclerView styleable when inflated, then
 * applies it as an AT_MOST limit on each measure pass. On every touch dispatch it asks its parent
 * not to intercept, so drags inside it stay with this list.
 */
package com.zalranor.detective.module.game.gaming.gameresult;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalranor.detective.R;

/**
 * RecyclerView whose height is capped by the MaxHeightRecyclerView attribute
 * and which keeps its parent from intercepting touch events.
 */
public class ChildPresenter extends RecyclerView {
    /**
     * Zero means no cap. The single-argument constructor never reads attributes, so instances
     * created in code stay uncapped.
     */
    private int maxHeight;

    public ChildPresenter(@NonNull Context context) {
        super(context);
    }

    public ChildPresenter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ChildPresenter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true); //禁止父控件拦截触摸事件
        return super.dispatchTouchEvent(ev);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);

        // Index 0 is the first attribute of the styleable, and the default is the current value,
        // 0. A MATCH_PARENT or WRAP_CONTENT value is negative, so it also leaves the list
        // uncapped.
        maxHeight = a.getLayoutDimension(0, maxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int newHeightSpec;
        if (maxHeight > 0) {
            // The parent's spec is replaced entirely. For example, with a maxHeight of 300px and a
            // parent giving EXACTLY 500, the list still measures at no more than 300.
            newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } else {
            newHeightSpec = heightSpec;
        }
        super.onMeasure(widthSpec, newHeightSpec);
    }
}
