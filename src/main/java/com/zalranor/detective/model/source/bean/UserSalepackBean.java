/*
 * Plain holder for a single pack id, read and written through its getter and setter.
 */
package com.zalranor.detective.model.source.bean;

/**
 * 用户已拥有资料包
 */
public class UserSalepackBean {

    private String pack_id;

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

}
