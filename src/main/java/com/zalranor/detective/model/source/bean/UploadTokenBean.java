package com.zalranor.detective.model.source.bean;

/**
 * Body of asking for an upload token for one kind of file.
 */
public class UploadTokenBean {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
