package com.zalranor.detective.model.source.bean;

/**
 * Body of wearing or taking off a look (cate and cos_id), or of setting up a costume (id, setup).
 */
public class UserCosplayBean {
    private int cate;
    private int cos_id;
    private int select;
    private String id;
    private Integer setup;

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getCos_id() {
        return cos_id;
    }

    public void setCos_id(int cos_id) {
        this.cos_id = cos_id;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getSetup() {
        return setup;
    }

    public void setSetup(Integer setup) {
        this.setup = setup;
    }
}
