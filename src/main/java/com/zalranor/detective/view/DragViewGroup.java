/*
 * A LinearLayout that follows the finger when dragged, stays within the screen size from
 * ScreenUtil, and on release snaps to the left or right screen edge and back inside vertically.
 * onInterceptTouchEvent records the down point and takes over a gesture once it has moved far
 * enough, leaving taps to the children. onTouchEvent then shifts the view by offsets. A parent
 * relayout puts the view back at its laid-out spot, so onLayout reapplies the stored vertical
 * offset and the chosen edge.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class DragViewGroup extends LinearLayout {
    // 屏幕的宽高
    private static final int screenWidth = ScreenUtil.screenWidth;
    /**
     * Both sizes are copied once, when the class loads.
     */
    private static final int screenHeight = ScreenUtil.screenHeight;

    /**
     * The down point in this view's coordinates. It is set only in onInterceptTouchEvent and read
     * by onTouchEvent as the drag anchor.
     */
    private float downX = 0;
    private float downY = 0;
    private float moveX = 0;
    private float moveY = 0;
    private float left;
    private float top;
    private float right;
    private float bottom;

    private int offsetX;
    private int offsetY;

    private boolean snapLeft = true;

    public DragViewGroup(Context context) {
        super(context);
    }

    public DragViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public DragViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int ea = ev.getAction();
        switch (ea & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;// 不拦截,向下传递
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                // Intercepts only once the finger has moved at least 5 px on both axes; a purely
                // horizontal or purely vertical slide stays with the children.
                if (Math.abs(moveX - downX) < 5 || Math.abs(moveY - downY) < 5) {//设置一个滑动的容错
                    return false;
                } else {
                    return true;// 拦截
                }
        }
        return false;
    }

    boolean atRightEdge = false;
    boolean atLeftEdge = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_UP:
                int cx = (int) event.getRawX();
                // The release point in screen coordinates picks the side. With a 1080 px screen, a
                // release at x 700 snaps right, so the right edge lands at 1080. These shifts
                // treat the parent's coordinates as screen coordinates.
                if (cx > screenWidth / 2) {
                    snapLeft = false;
                    offsetLeftAndRight(screenWidth - getRight());
                    invalidate();
                } else {
                    snapLeft = true;
                    offsetLeftAndRight(-getLeft());
                    invalidate();
                }

                // The vertical correction is also added to offsetY, so onLayout keeps it.
                if (getTop() < 0) {
                    offsetY += -getTop();
                    offsetTopAndBottom(-getTop());
                }
                if (getBottom() > screenHeight) {
                    offsetY += (screenHeight - getBottom());
                    offsetTopAndBottom((screenHeight - getBottom()));
                }

                break;
            case MotionEvent.ACTION_MOVE:

                atLeftEdge = false;
                atRightEdge = false;
                // 获取当前手指位置
                float currentX = event.getX();
                // getX is relative to this view, which moves with the finger, so the difference
                // from downX is the step since the last move. For example, with the down point at
                // x 50, a 10 px move reads 60 and shifts the view by 10; the finger then reads 50
                // again.
                float currentY = event.getY();
                // 计算偏移量
                float offsetX = currentX - downX;
                float offsetY = currentY - downY;

                // 在当前left、top、right、bottom的基础上加上偏移量
                left = getLeft() + offsetX;
                top = getTop() + offsetY;
                right = getRight() + offsetX;
                bottom = getBottom() + offsetY;

                // 下面判断移动是否超出屏幕
                if (left < 0) {
                    left = 0;
                    atLeftEdge = true;
                    right = left + getWidth();
                }

                if (right > screenWidth) {
                    right = screenWidth;
                    atRightEdge = true;
                    left = right - getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }

                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - getHeight();
                }

                // The int fields record the same truncated deltas that the moves below apply.
                this.offsetX += (int) offsetX;
                this.offsetY += (int) offsetY;

                offsetLeftAndRight((int) offsetX);
                offsetTopAndBottom((int) offsetY);

                // During a drag, only the horizontal limits are enforced, by pulling the view back
                // to x 0 or to the right screen edge; vertical limits wait for the release.
                if (atLeftEdge) { // 在左边缘
                    offsetLeftAndRight(-getLeft());
                }

                if (atRightEdge) { // 在右边缘
                    offsetLeftAndRight(screenWidth - getRight());
                }


                break;
            default:
                break;
        }
        // Every event is consumed, so this view keeps the whole gesture once it receives it.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Layout resets the position, so the stored vertical shift and the last snapped edge are
        // applied again.
        offsetTopAndBottom(offsetY);
        if (snapLeft) {
            offsetLeftAndRight(-getLeft());
        }else {
            offsetLeftAndRight(screenWidth - getRight());
        }
    }
}
