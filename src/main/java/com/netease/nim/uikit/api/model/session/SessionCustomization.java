package com.netease.nim.uikit.api.model.session;

import java.io.Serializable;

//会话界面的定制项，随启动会话的 Intent 传入
public class SessionCustomization implements Serializable {
}
