package com.zalranor.detective.utils.netease.helper;

import com.blankj.utilcode.util.SPUtils;

/**
 * Whether team icon updates and audio/video call messages are left out of the message lists.
 */
public class FilterSettings {

    public static boolean isMessageFilterEnabled() {
        return SPUtils.getInstance().getBoolean("message_filter", true);
    }
}
