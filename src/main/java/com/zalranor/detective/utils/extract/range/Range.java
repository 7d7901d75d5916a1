/*
 * Mutable pair of int bounds with no validation of its own; RangeStore ignores pairs whose end is
 * not greater than start.
 */
package com.zalranor.detective.utils.extract.range;

/**
 * 范围操作类
 */
public class Range {

    private int start;
    private int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
