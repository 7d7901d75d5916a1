/*
 * Builds a FlowLayout as its one direct child and passes adapters to it. ScrollView allows no
 * second direct child, so none may be declared in XML.
 */
package com.zalranor.detective.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A FlowLayout that scrolls vertically when its rows are taller than the view.
 */
public class FlowLayoutScrollView extends ScrollView {
    private final FlowLayout flowLayout;

    public FlowLayoutScrollView(Context context) {
        this(context, null);
    }

    public FlowLayoutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flowLayout = new FlowLayout(context);
        // A wrap-content height takes in all rows, which lets the view scroll over them.
        addView(flowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public <T> void setAdapter(FlowAdapter<T> adapter) {
        flowLayout.setAdapter(adapter);
    }
}
