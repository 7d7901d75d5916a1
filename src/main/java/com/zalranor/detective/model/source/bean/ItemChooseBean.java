package com.zalranor.detective.model.source.bean;

import com.zalranor.detective.model.source.choice.SelectItem;

/**
 * A choice of a choice dialog with a line of description, the value it stands for (num) and its id.
 */
public class ItemChooseBean extends SelectItem {
    private String description;
    private int num;
    private int id;

    public ItemChooseBean(String title, String description, int num) {
        super(title);
        this.description = description;
        this.num = num;
    }

    public ItemChooseBean(String title, String description, int num, int id) {
        this(title, description, num);
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public int getNum() {
        return num;
    }

    public int getId() {
        return id;
    }
}
