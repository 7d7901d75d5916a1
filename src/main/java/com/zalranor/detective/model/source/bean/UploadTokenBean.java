package com.zalranor.detective.model.source.bean;

/**
 * Body of asking for an upload token for one kind of file.
 */
public class UploadTokenBean {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
