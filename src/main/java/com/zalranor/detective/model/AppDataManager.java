package com.zalranor.detective.model;

import com.blankj.utilcode.util.SPUtils;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.utils.netease.NimClientUtils;

/**
 * App-wide settings of the signed-in user that the settings dialog changes: the background-music
 * switch, and the sign-out.
 */
public class AppDataManager {
    private static final String bgmEnabledKey = "bgm_enabled";
    private static volatile AppDataManager instance;

    public static AppDataManager getInstance() {
        if (instance == null) {
            synchronized (AppDataManager.class) {
                if (instance == null) {
                    instance = new AppDataManager();
                }
            }
        }
        return instance;
    }

    private AppDataManager() {
    }

    /**
     * The background-music switch; on until the user turns it off.
     */
    public boolean isBgmEnabled() {
        return SPUtils.getInstance("constant_tag").getBoolean(bgmEnabledKey, true);
    }

    public void setBgmEnabled(boolean enabled) {
        SPUtils.getInstance("constant_tag").put(bgmEnabledKey, enabled);
    }

    /**
     * Signs out of the IM service and clears the stored account data (token, ids, names).
     */
    public void logout() {
        NimClientUtils.logout2();
        UserPreferences.getInstance().clearUserData();
    }
}
