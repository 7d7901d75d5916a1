package com.zalranor.detective.model.source.bean;

/**
 * Body of adding a photo to the user's album.
 */
public class PublishAlbumBean {
    private String image;
    private String content;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
