/*
 * Pairs a social account's code with a distinct_id as two Strings, both null until set; the class
 * has no logic of its own.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of logging in with a social account's code.
 */
public class UserSNSLoginBean {
    private String code;
    private String distinct_id;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDistinct_id() {
        return distinct_id;
    }

    public void setDistinct_id(String distinct_id) {
        this.distinct_id = distinct_id;
    }
}
