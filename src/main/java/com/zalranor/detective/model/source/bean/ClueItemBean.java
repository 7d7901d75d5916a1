package com.zalranor.detective.model.source.bean;

/**
 * A clue as the clue detail shows it.
 */
public class ClueItemBean {
    private String id;
    private String uuid;
    private String title;
    private String brief;
    private String bigImageUrl;
    private String videoUrl;
    private String grantClueTitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getGrantClueTitle() {
        return grantClueTitle;
    }

    public void setGrantClueTitle(String grantClueTitle) {
        this.grantClueTitle = grantClueTitle;
    }
}
