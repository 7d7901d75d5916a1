/*
 * Draws underlines under text ranges given as UnderlineSegment objects. setLine and setLines post
 * their work to the UI thread, where addSegment reads the text layout to turn each range into
 * point pairs, one pair per text line it spans. onDraw then strokes each pair as a horizontal line
 * at the underline y, dotted for type 1. All segments are dropped on detach and must be added
 * again afterward.
 */
package com.zalranor.detective.view.underline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.velvivik.base.utils.DisplayUtils;
import com.zalranor.detective.view.traditional.TransTextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class UnderlineTextView extends TransTextView {

    /**
     * Read by onDraw and changed by the posted tasks and onDetachedFromWindow, all on the UI
     * thread.
     */
    private List<UnderlineSegment> segments = new ArrayList<>();
    /**
     * Reused for every stroke and reset after each one is drawn.
     */
    private Path path = new Path();
    private Paint paint;
    /**
     * One dp in pixels; also the dot radius and the spacing unit of the dotted style.
     */
    private int strokeWidth=0;

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        strokeWidth= DisplayUtils.dp2px(context, 1);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Underlines follow the text color only when it is set through this int overload;
        // otherwise the paint stays at Paint's default black.
        paint.setColor(color);
    }

    /**
     * 获取某个字在textView中的坐标
     *
     * @return 返回的长度为4的数组：字的x坐标、所在行顶部y坐标、字另一侧的x坐标、下划线的y坐标
     */
    private float[] getCharBounds(int offset) {
        // getLayout() must already exist, which is why callers reach this through posted tasks.
        float[] set = new float[4];
        Layout layout = getLayout();
        int line = layout.getLineForOffset(offset);
        //字的x坐标
        set[0] = layout.getPrimaryHorizontal(offset) + getPaddingLeft();
        //行顶部的y坐标
        set[1] = layout.getLineTop(line) + getPaddingTop();
        //字另一侧的x坐标
        set[2] = layout.getSecondaryHorizontal(offset) + getPaddingRight();
        //下划线的y坐标，位于基线与行底之间
        set[3] = (layout.getLineBottom(line) + layout.getLineBaseline(line)) / 2 + getPaddingTop();
        return set;
    }

    public void setLine(@NonNull UnderlineSegment segment) {
        // Posting defers addSegment, which reads getLayout(), until the UI thread reaches this
        // task.
        UnderlineTextView.this.post(new Runnable() {
            @Override
            public void run() {
                // A rejected segment leaves the list and the drawing unchanged.
                if(!addSegment(segment)) return;
                invalidate();
            }
        });
    }
    public void setLines(@NonNull List<UnderlineSegment> segmentList) {
        // The clear happens at once and again in the posted task, where the new segments are added.
        segments.clear();
        UnderlineTextView.this.post(new Runnable() {
            @Override
            public void run() {
                // The second clear also drops segments that setLine tasks queued before this one
                // had added.
                segments.clear();
                for (UnderlineSegment segment : segmentList) {
                    // Stops at the first rejected segment, so valid segments after it in the list
                    // are not added.
                    if(!addSegment(segment)) break;
                }
                invalidate();
            }
        });
    }

    /**
     * Public, so a direct call must also run on the UI thread with the layout ready. With text
     * length 10, (-3, 4) becomes (0, 4), (8, 15) becomes (8, 10), and (12, 15) or (2, -1) is
     * rejected with false.
     */
    public boolean addSegment(UnderlineSegment segment) {
        int start = segment.getStart();
        int end = segment.getEnd();
        if (start > getText().toString().length() || end < 0) {
            return false;
        }
        if (start < 0) start = 0;
        if (end > getText().toString().length()) end = getText().toString().length();
        segment.setText(getText().toString().substring(start, end));
        // The end offset's bounds give the position just after the last underlined character.
        float[] startBounds = getCharBounds(start);
        float[] endBounds = getCharBounds(end);
        List<float[]> points = new ArrayList<>();
        //在同一行
        if (startBounds[1] == endBounds[1]) {
            points.add(startBounds);
            points.add(endBounds);
            segment.setPoints(points);
        } else {
            // Across lines, the first line runs from the start point to the line end, middle lines
            // run their full width, and the last line runs from its start to the end point, two
            // points per line so onDraw's pairs stay aligned.
            int startLine = getLayout().getLineForOffset(start);
            int endLine = getLayout().getLineForOffset(end);
            for (int i = startLine; i <= endLine; i += 1) {
                // 遍历不同行的起始点和终止点，组成横线集合
                Layout layout = getLayout();

                if (i == startLine) {
                    float[] l2 = new float[4];
                    // Line end x is the line's first-character x plus its width; e.g. x 16 and
                    // width 300 give 316.
                    l2[0] = getLayout().getLineMax(i) + getCharBounds(getLayout().getLineStart(i))[0];
                    l2[1] = startBounds[1];
                    l2[2] = getLayout().getLineMax(i) + getCharBounds(getLayout().getLineStart(i))[2];
                    l2[3] = startBounds[3];
                    points.add(startBounds);
                    points.add(l2);
                } else if (i == endLine) {
                    float[] l2 = new float[4];
                    l2[0] = getCharBounds(getLayout().getLineStart(i))[0];
                    l2[1] = endBounds[1];
                    l2[2] = getCharBounds(getLayout().getLineStart(i))[2];
                    l2[3] = endBounds[3];
                    points.add(l2);
                    points.add(endBounds);
                } else {
                    Rect bound = new Rect();
                    getLayout().getLineBounds(i, bound);
                    float[] l = new float[4];
                    l[0] = getCharBounds(getLayout().getLineStart(i))[0];
                    // Top and underline y are computed exactly as getCharBounds does, so strokes
                    // on middle lines sit at the same relative height.
                    l[1] = layout.getLineTop(i) + getPaddingTop();
                    l[2] = getCharBounds(getLayout().getLineStart(i))[2];
                    l[3] = (layout.getLineBottom(i) + layout.getLineBaseline(i)) / 2 + getPaddingTop();
                    float[] l2 = new float[4];
                    l2[0] = getLayout().getLineMax(i) + getCharBounds(getLayout().getLineStart(i))[0];
                    l2[1] = layout.getLineTop(i) + getPaddingTop();
                    l2[2] = getLayout().getLineMax(i) + getCharBounds(getLayout().getLineStart(i))[2];
                    l2[3] = (layout.getLineBottom(i) + layout.getLineBaseline(i)) / 2 + getPaddingTop();
                    points.add(l);
                    points.add(l2);
                }
            }
            segment.setPoints(points);
        }
        // The same segment object passed twice is stored and drawn twice.
        segments.add(segment);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (UnderlineSegment segment : segments) {
            // Segments whose points were never computed are skipped.
            if (segment.getPoints() == null) {
                continue;
            }
            if (segment.getType() == 1) {
                // A circle of radius strokeWidth is stamped every 4 × strokeWidth along the line,
                // starting at phase strokeWidth; e.g. 3 px gives 6 px dots every 12 px.
                Path dashPath = new Path();
                dashPath.addCircle(0, 0, strokeWidth, Path.Direction.CCW);
                @SuppressLint("DrawAllocation") PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath, strokeWidth * 4, strokeWidth, PathDashPathEffect.Style.ROTATE);
                // The effect is set for each segment because the paint is shared by all of them.
                paint.setPathEffect(pathDashPathEffect);
            } else {
                paint.setPathEffect(null);
            }
            for (int i = 0; i < segment.getPoints().size(); i++) {
                // Only x and the underline y are used, so each pair draws a horizontal stroke; the
                // path is reset after drawing so strokes do not pile up.
                if (i % 2 == 0) {
                    path.moveTo(segment.getPoints().get(i)[0], segment.getPoints().get(i)[3]);
                } else {
                    path.lineTo(segment.getPoints().get(i)[0], segment.getPoints().get(i)[3]);
                    canvas.drawPath(path, paint);
                    path.reset();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stored segments are dropped here and are not rebuilt on reattach.
        segments.clear();
        super.onDetachedFromWindow();
    }
}
