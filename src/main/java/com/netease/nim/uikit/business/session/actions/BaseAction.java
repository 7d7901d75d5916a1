/*
 * Holds an input-bar action's icon and title resource ids and, once InputPanel's constructor calls
 * setContainer, the session context that getAccount, getSessionType and sendMessage read from;
 * subclasses implement onClick.
 */
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

//输入面板上的一个操作（相册、猜拳等），点击后向当前会话发消息
public abstract class BaseAction implements Serializable {

    private final int iconResId;
    private final int titleId;
    /**
     * Marked transient, so serializing an action leaves it out; getAccount, getSessionType and
     * sendMessage dereference it, so setContainer must have run before any of them is called.
     */
    private transient Container container;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    /**
     * Goes through the container's ModuleProxy, which in MessageFragment appends the message to
     * the list before handing it to the SDK.
     */
    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    public abstract void onClick();
}
