/*
 * Pairs a level number with the lower and upper experience bounds of that level.
 */
package com.zalranor.detective.model.source.bean;

/**
 * One user level and the experience range it covers.
 */
public class LevelBean {
    private int level;
    /**
     * The bounds are longs, so experience totals past the int range still fit; both read 0 until
     * set.
     */
    private long min;
    private long max;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getMin() {
        return min;
    }

    public void setMin(long min) {
        this.min = min;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }
}
