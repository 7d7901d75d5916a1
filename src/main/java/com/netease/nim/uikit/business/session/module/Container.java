/*
 * Immutable bundle of a chat screen's activity, peer account, session type and send proxy, plus a
 * flag for the voice/text switch; MessageFragment builds one for both panels, and InputPanel hands
 * it to each action.
 */
package com.netease.nim.uikit.business.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

//一个会话界面的上下文：所在界面、会话对象和消息发送入口
public class Container {

    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final ModuleProxy proxy;
    private final boolean textAudioSwitchShow;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy,
                     boolean textAudioSwitchShow) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
        this.textAudioSwitchShow = textAudioSwitchShow;
    }

    //是否显示语音/文字切换
    public boolean isTextAudioSwitchShow() {
        return textAudioSwitchShow;
    }
}
