/*
 * Holds three int counters for signing in, each plain get/set and reading 0 when unset.
 */
package com.zalranor.detective.model.source.response;

public class UserSignResponse {
    private int bu_cnt;
    private int seq_cnt;
    /**
     * A raw int; no values are defined or checked here.
     */
    private int sign;

    public int getBu_cnt() {
        return bu_cnt;
    }

    public void setBu_cnt(int bu_cnt) {
        this.bu_cnt = bu_cnt;
    }

    public int getSeq_cnt() {
        return seq_cnt;
    }

    public void setSeq_cnt(int seq_cnt) {
        this.seq_cnt = seq_cnt;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }
}
