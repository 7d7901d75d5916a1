/*
 * Declares three HTTP calls, each sending its bean as the request body and returning an Observable
 * of BaseResponse for CommonRepository to pass on.
 */
package com.netease.nim.uikit.netease_extension.net.source;

import com.zalranor.detective.model.source.response.BaseResponse;
import com.netease.nim.uikit.netease_extension.bean.FanClubExitBean;
import com.netease.nim.uikit.netease_extension.net.bean.PlaybookMatchExitBean;
import com.netease.nim.uikit.netease_extension.net.bean.UserTaskMarkBean;

import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface CommonSource {

    /**
     * 退出玩法匹配
     */
    @POST("/playbook/team/exit")
    Observable<BaseResponse> exitPlaybookMatch(@Body PlaybookMatchExitBean body);

    /**
     * 退出粉丝团
     */
    @HTTP(path = "/fan/club/exit", method = "DELETE", hasBody = true)
    Observable<BaseResponse> fanClubExit(@Body FanClubExitBean body);

    /**
     * 打标
     */
    @POST("/usertask/mark/daily")
    Observable<BaseResponse> taskMark(@Body UserTaskMarkBean body);
}
