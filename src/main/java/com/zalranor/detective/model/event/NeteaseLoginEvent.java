package com.zalranor.detective.model.event;

/**
 * Posted once the IM login has succeeded.
 */
public class NeteaseLoginEvent {

    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
