package com.zalranor.detective.model.source.bean;

/**
 * One control of the larp host's panel: its title, icon, the icon's padding and the id a click switches on.
 */
public class CommonSelectBean {
    private String title;
    private int icon;
    private int itemPadding;
    private int id;

    public CommonSelectBean(String title, int icon, int itemPadding, int id) {
        this.title = title;
        this.icon = icon;
        this.itemPadding = itemPadding;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getItemPadding() {
        return itemPadding;
    }

    public void setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
