/*
 * Holds one underline request as a range of text offsets, plus the points
 * UnderlineTextView.addSegment computes for it and the substring it covers.
 */
package com.zalranor.detective.view.underline;

import java.util.List;

public class UnderlineSegment {
    /**
     * Filled by addSegment as pairs: even entries start a stroke and odd entries end it; each
     * float[4] holds x, line top y, the other-side x and the underline y.
     */
    private List<float[]> points;
    /**
     * onDraw draws type 1 as a dotted line and any other value as a solid line.
     */
    private int type = 1;
    private int color = 0xff000000;
    private int start = 0;
    private int end = 0;
    private String text = "";


    /**
     * @param start 开始位置
     * @param end   结束位置
     *              构造方法
     */
    public UnderlineSegment(int start, int end) {
        // Offsets are stored as given; addSegment clamps or rejects them against the text length.
        this.start = start;
        this.end = end;
    }


    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }


    public void setPoints(List<float[]> points) {
        this.points = points;
    }

    public List<float[]> getPoints() {
        return points;
    }

    public int getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

}
