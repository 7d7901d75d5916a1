package com.zalranor.detective.model.source.response;

/**
 * One emotion a live-room user can send.
 */
public class LiveEmotionItemResponse {
    private String id;
    private String name;
    private String icon;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
