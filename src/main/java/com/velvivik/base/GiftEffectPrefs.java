/*
 * Reads and writes the gift_Effect switch in the constant_tag SPUtils store; a switch that was
 * never saved reads as enabled.
 */
package com.velvivik.base;

import com.blankj.utilcode.util.SPUtils;

public class GiftEffectPrefs {

    public static boolean isGiftEffectEnabled() {
        return  SPUtils.getInstance("constant_tag").getBoolean("gift_Effect", true);
    }

    public static void setGiftEffectEnabled(Boolean enabled) {
        SPUtils.getInstance("constant_tag").put("gift_Effect", enabled);
    }
}
