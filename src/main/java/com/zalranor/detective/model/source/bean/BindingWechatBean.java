package com.zalranor.detective.model.source.bean;

/**
 * Body of binding a social account by its code.
 */
public class BindingWechatBean {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
