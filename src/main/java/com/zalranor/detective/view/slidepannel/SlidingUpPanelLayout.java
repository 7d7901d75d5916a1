/*
 * Lays out two children. Child 0 fills the area above the collapsed panel, and child 1 is the
 * panel, which a ViewDragHelper moves between the top padding and panelHeight above the bottom.
 * Each position change becomes slideOffset, which goes to listeners and drives the fade over the
 * content. onLayout reuses it so a relayout keeps the panel in place. Drag states map to DRAGGING,
 * then EXPANDED or COLLAPSED when motion stops. Settling after a release or after setPanelState is
 * stepped in computeScroll.
 */
package com.zalranor.detective.view.slidepannel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Two children: the main content, and a panel over it that sits at the bottom showing
 * panelHeight and can be dragged up until it covers the layout; listeners hear the slide offset
 * (0 collapsed, 1 expanded) and the panel's state changes. The content under an open panel is
 * dimmed with coveredFadeColor.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED, COLLAPSED, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    public static class SimplePanelSlideListener implements PanelSlideListener {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        }
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private int panelHeight;
    private int coveredFadeColor;
    /**
     * 0 at collapsedTop and 1 at expandedTop, linear in between.
     */
    private float slideOffset;
    private PanelState state = PanelState.COLLAPSED;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default collapsed height of 68 dp, e.g. 204 px at density 3.
        panelHeight = (int) (68 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the panel can be dragged; with fewer than two children nothing is captured.
                return child == getPanel();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps the panel top between expandedTop and collapsedTop, so it never leaves the
                // layout.
                return Math.max(expandedTop(), Math.min(top, collapsedTop()));
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return slideRange();
            }

            @Override
            public void onViewDragStateChanged(int dragState) {
                if (dragState == ViewDragHelper.STATE_DRAGGING) {
                    setState(PanelState.DRAGGING);
                } else if (dragState == ViewDragHelper.STATE_IDLE) {
                    // Only a panel settled fully open counts as EXPANDED; any stop short of offset
                    // 1 reports COLLAPSED.
                    setState(slideOffset >= 1f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                onSlide(top);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // An upward fling (negative velocity) expands and a downward one collapses; with
                // no velocity the panel expands only past halfway, e.g. 0.6 expands and 0.5
                // collapses.
                boolean expand = yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
                dragHelper.settleCapturedViewAt(releasedChild.getLeft(), expand ? expandedTop() : collapsedTop());
                // The invalidate leads to computeScroll, which drives the settle frame by frame.
                invalidate();
            }
        });
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        listeners.remove(listener);
    }

    public void setCoveredFadeColor(int color) {
        coveredFadeColor = color;
        invalidate();
    }

    public int getCoveredFadeColor() {
        return coveredFadeColor;
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
        requestLayout();
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        View panel = getPanel();
        // DRAGGING is not a target position, so it is ignored, as is a missing panel; the state
        // changes through the drag callbacks as the panel moves.
        if (panel == null || newState == PanelState.DRAGGING) {
            return;
        }
        dragHelper.smoothSlideViewTo(panel, panel.getLeft(), newState == PanelState.EXPANDED ? expandedTop() : collapsedTop());
        invalidate();
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int expandedTop() {
        return getPaddingTop();
    }

    private int collapsedTop() {
        return getHeight() - getPaddingBottom() - panelHeight;
    }

    private int slideRange() {
        // Floored at 1 so onSlide never divides by zero, e.g. before the first layout when the
        // height is 0.
        return Math.max(1, collapsedTop() - expandedTop());
    }

    private void onSlide(int top) {
        // With height 1000, no padding and a 204 px panel, collapsedTop is 796; a top of 398 gives
        // (796 - 398) / 796 = 0.5.
        slideOffset = (float) (collapsedTop() - top) / slideRange();
        // Iterates over a copy so a listener may remove itself during the callback.
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelSlide(getPanel(), slideOffset);
        }
        invalidate();
    }

    private void setState(PanelState newState) {
        // Listeners hear a state only when it differs from the current one.
        if (state != newState) {
            PanelState previous = state;
            state = newState;
            for (PanelSlideListener listener : new ArrayList<>(listeners)) {
                listener.onPanelStateChanged(getPanel(), previous, newState);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            // Child 0 loses panelHeight so it ends where the collapsed panel begins; the panel
            // gets the full inner height so it can cover the layout.
            int childHeight = height - getPaddingTop() - getPaddingBottom() - (i == 0 ? panelHeight : 0);
            getChildAt(i).measure(childWidth, MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The panel's top is rebuilt from slideOffset, so a layout pass does not move it back
            // to collapsed.
            int top = i == 0 ? getPaddingTop() : collapsedTop() - Math.round(slideOffset * slideRange());
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == getChildAt(0) && coveredFadeColor != 0 && slideOffset > 0) {
            // Scales the color's own alpha by the offset: alpha 0x99 (153) at offset 0.5 gives 76.
            int alpha = (int) (((coveredFadeColor >>> 24) & 0xff) * slideOffset);
            canvas.drawColor((alpha << 24) | (coveredFadeColor & 0xffffff));
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        // Claims the gesture whenever a panel exists, so later events of the same touch keep
        // reaching the drag helper.
        return getPanel() != null;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle, and posting another invalidate repeats this until the
        // panel stops.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
