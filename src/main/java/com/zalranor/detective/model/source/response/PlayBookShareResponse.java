/*
 * Holds the four values a share uses: a link, a title, a description text and an image.
 */
package com.zalranor.detective.model.source.response;

/**
 * What sharing a play book shows: the page, its title and its text.
 */
public class PlayBookShareResponse {
    private String link;
    private String title;
    private String desc;
    /**
     * All four fields are null until set. Nothing here checks that they are present.
     */
    private String image;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
