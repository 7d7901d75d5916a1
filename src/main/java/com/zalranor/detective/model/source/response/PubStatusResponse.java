/*
 * Carries the data behind the message-posting form as plain fields, each with one getter and one
 * setter. Nothing is computed or checked, so each getter hands back exactly what was last set.
 * Unset text fields read as null and prop_count reads as 0, so a screen showing these values has
 * to handle both.
 */
package com.zalranor.detective.model.source.response;

/**
 * What posting a message costs and shows: the target, the prop needed and the texts of the form.
 */
public class PubStatusResponse {
    private String id;
    private String name;
    private String image;
    private String cover_img_url;
    private String confirm_text;
    /**
     * The only number in the reply. It is an int, so it cannot hold a count above
     * Integer.MAX_VALUE, and 0 is both a real count and the value left when nothing was set.
     */
    private int prop_count;
    private String description;
    private String placeholder;
    private String stick_text;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public void setCover_img_url(String cover_img_url) {
        this.cover_img_url = cover_img_url;
    }

    public String getConfirm_text() {
        return confirm_text;
    }

    public void setConfirm_text(String confirm_text) {
        this.confirm_text = confirm_text;
    }

    public int getProp_count() {
        return prop_count;
    }

    public void setProp_count(int prop_count) {
        this.prop_count = prop_count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getStick_text() {
        return stick_text;
    }

    public void setStick_text(String stick_text) {
        this.stick_text = stick_text;
    }
}
