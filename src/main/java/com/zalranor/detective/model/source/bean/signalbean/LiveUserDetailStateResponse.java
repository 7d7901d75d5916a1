/*
 * Combines a user's PlayerInfo with a LiveExistResponse in one object, for code that needs both at
 * once. Both fields start null and are filled only by their setters; nothing here checks that they
 * belong together.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import com.zalranor.detective.model.source.response.LiveExistResponse;
import com.zalranor.detective.model.source.response.UserSettingResponse;

public class LiveUserDetailStateResponse {

    private UserSettingResponse.PlayerInfo playerInfo;
    private LiveExistResponse existResponse;

    public UserSettingResponse.PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(UserSettingResponse.PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    public LiveExistResponse getExistResponse() {
        return existResponse;
    }

    public void setExistResponse(LiveExistResponse existResponse) {
        this.existResponse = existResponse;
    }
}
