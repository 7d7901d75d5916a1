/*
 * Holds the fields of both ways to bind; nothing checks that only one set is filled, so the caller
 * decides which fields to set.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of binding a phone: by SMS code and ticket or by one-tap login.
 */
public class BindingPhoneBean {
    private String phone;
    private String code;
    private String ticket;
    /**
     * Keeps a reference to the object passed in, so later changes to that object show in this
     * body.
     */
    private UserLoginBean.OneLoginBean onelogin;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public UserLoginBean.OneLoginBean getOnelogin() {
        return onelogin;
    }

    public void setOnelogin(UserLoginBean.OneLoginBean onelogin) {
        this.onelogin = onelogin;
    }
}
