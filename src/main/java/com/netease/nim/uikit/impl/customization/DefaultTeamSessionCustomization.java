package com.netease.nim.uikit.impl.customization;

import com.netease.nim.uikit.api.model.session.SessionCustomization;

//群会话的默认定制项
public class DefaultTeamSessionCustomization extends SessionCustomization {
}
