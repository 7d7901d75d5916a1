/*
 * Carries a SystemMessageType that stays null until setType assigns one.
 */
package com.zalranor.detective.model.event;

import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

public class AddSysMessageEvent {
    private SystemMessageType type;

    public SystemMessageType getType() {
        return type;
    }

    public void setType(SystemMessageType type) {
        this.type = type;
    }
}
