/*
 * Serializable holder that pairs a list of CustomMsgRexExpBean entries with a string. Both fields
 * start as an empty list and an empty string, so the getters return non-null until a setter is
 * given null.
 */
package com.netease.nim.uikit.netease_extension.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomMsgRexResult implements Serializable {
    private List<CustomMsgRexExpBean> regList = new ArrayList<>();
    private String CustomString = "";

    public List<CustomMsgRexExpBean> getRegList() {
        return regList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getRegList.
     */
    public void setRegList(List<CustomMsgRexExpBean> regList) {
        this.regList = regList;
    }

    public String getCustomString() {
        return CustomString;
    }

    public void setCustomString(String customString) {
        CustomString = customString;
    }
}
