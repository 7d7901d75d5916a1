/*
 * Holds the fields of both login paths in one body: phone and code for one path, and the nested
 * OneLoginBean for the other, with ticket and distinct_id alongside. Nothing enforces that only
 * one path is filled, so the fields of the unused path simply stay null.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of logging in: by phone and SMS code or by one-tap login.
 */
public class UserLoginBean {
    private String phone;
    private String code;
    private String ticket;
    private String distinct_id;
    /**
     * onelogin is a nested object, so it is sent as a sub-object rather than as flat fields;
     * leaving it null leaves that part empty.
     */
    private OneLoginBean onelogin;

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

    public String getDistinct_id() {
        return distinct_id;
    }

    public void setDistinct_id(String distinct_id) {
        this.distinct_id = distinct_id;
    }

    public OneLoginBean getOnelogin() {
        return onelogin;
    }

    public void setOnelogin(OneLoginBean onelogin) {
        this.onelogin = onelogin;
    }

    /**
     * The one-tap login result of the carrier.
     */
    public static class OneLoginBean {
        /**
         * authcode, process_id and token are Strings kept together as one group, each null until
         * set; no check here ties them to one another.
         */
        private String authcode;
        private String process_id;
        private String token;

        public String getAuthcode() {
            return authcode;
        }

        public void setAuthcode(String authcode) {
            this.authcode = authcode;
        }

        public String getProcess_id() {
            return process_id;
        }

        public void setProcess_id(String process_id) {
            this.process_id = process_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
