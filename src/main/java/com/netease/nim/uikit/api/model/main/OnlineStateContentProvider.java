/*
 * Returns a new OnlineStateBean on every call, whatever the account.
 */
package com.netease.nim.uikit.api.model.main;

//好友在线状态：由 IM 服务的在线状态事件得来，没有收到事件时为离线
public class OnlineStateContentProvider {

    public OnlineStateBean getDetailDisplay(String account) {
        return new OnlineStateBean();
    }
}
