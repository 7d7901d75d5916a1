// Replacement for com.wx.wheelview (not served): a list that shows wheelSize rows, scrolls its
// items, snaps the nearest one to the middle and styles the middle row as the selection.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {
    public enum Skin { Common, Holo, None }

    public static class WheelViewStyle {
        public int backgroundColor = -1;
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int textSize = -1;
        public float textAlpha = -1f;
        public float selectedTextZoom = -1f;
    }

    private final Paint linePaint = new Paint();
    private int wheelSize = 3;
    private boolean loop;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private BaseWheelAdapter<T> wheelAdapter;
    private int itemHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(android.R.color.transparent);
        linePaint.setColor(Color.LTGRAY);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0 && itemHeight > 0) {
                    int top = getChildAt(0).getTop();
                    if (top != 0) {
                        smoothScrollBy(-top > itemHeight / 2 ? itemHeight + top : top, 100);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                restyle();
            }
        });
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        if (style.backgroundColor != -1) {
            setBackgroundColor(style.backgroundColor);
        }
    }

    /** Looping is kept as a flag; the wheel scrolls between its first and last item. */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** The number of rows shown, odd so that one sits in the middle. */
    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize % 2 == 0 ? wheelSize + 1 : wheelSize;
        requestLayout();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        setAdapter(new PaddedAdapter());
    }

    public void setWheelData(List<T> data) {
        if (wheelAdapter != null) {
            wheelAdapter.setData(data);
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
            setSelection(0);
        }
    }

    /** The index of the item in the middle row. */
    public int getCurrentPosition() {
        if (getChildCount() == 0 || itemHeight == 0) {
            return 0;
        }
        int first = getFirstVisiblePosition() + (-getChildAt(0).getTop() > itemHeight / 2 ? 1 : 0);
        return Math.max(0, Math.min(first, wheelAdapter.getCount() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight == 0 && wheelAdapter != null && wheelAdapter.getCount() > 0) {
            View row = wheelAdapter.getView(0, null, this);
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = row.getMeasuredHeight();
        }
        if (itemHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin != Skin.None && itemHeight > 0) {
            int top = itemHeight * (wheelSize / 2);
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }

    private void restyle() {
        if (itemHeight == 0) {
            return;
        }
        int middle = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            TextView text = findText(child);
            if (text == null) {
                continue;
            }
            boolean selected = child.getTop() <= middle && child.getBottom() > middle;
            int color = selected ? style.selectedTextColor : style.textColor;
            if (color != -1) {
                text.setTextColor(color);
            }
            if (style.textSize != -1) {
                float zoom = selected && style.selectedTextZoom > 0 ? style.selectedTextZoom : 1f;
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize * zoom);
            }
            if (style.textAlpha >= 0) {
                text.setAlpha(selected ? 1f : Math.min(1f, style.textAlpha));
            }
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The app's rows with empty rows above and below, so the first and last can reach the middle. */
    private class PaddedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return wheelAdapter.getCount() + wheelSize / 2 * 2;
        }

        @Override
        public Object getItem(int position) {
            int index = position - wheelSize / 2;
            return index >= 0 && index < wheelAdapter.getCount() ? wheelAdapter.getItem(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) == null ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItem(position) == null) {
                View blank = convertView != null ? convertView : new View(parent.getContext());
                blank.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
                return blank;
            }
            View row = wheelAdapter.getView(position - wheelSize / 2, convertView, parent);
            post(WheelView.this::restyle);
            return row;
        }
    }
}
