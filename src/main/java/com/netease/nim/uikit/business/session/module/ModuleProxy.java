/*
 * Send hook that a chat screen gives its panels; a true return lets InputPanel clear the text box.
 */
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

//会话界面交给输入面板、更多操作的能力
public interface ModuleProxy {

    boolean sendMessage(IMMessage msg);
}
