/*
 * Holds one is_muted boolean, which is false until setIs_muted changes it.
 */
package com.zalranor.detective.model.source.bean;

public class LiveMuteBean {
    /**
     * is_muted : bool
     */

    private boolean is_muted;

    public boolean isIs_muted() {
        return is_muted;
    }

    public void setIs_muted(boolean is_muted) {
        this.is_muted = is_muted;
    }
}
