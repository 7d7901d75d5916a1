package com.zalranor.detective.model.source.bean;

/**
 * Body of asking for an SMS code: the phone, what the code is for, and the captcha result.
 */
public class UserSmsBean {
    private String phone;
    private int type;
    private String netease_validate;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNetease_validate() {
        return netease_validate;
    }

    public void setNetease_validate(String netease_validate) {
        this.netease_validate = netease_validate;
    }
}
