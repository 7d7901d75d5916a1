/*
 * Declares Retrofit endpoints for a playbook club: its detail, a paged member list narrowed by
 * cate, and leaving the club. Each returns an Observable whose request runs on subscription. The
 * club id is sent as query parameter id in the detail call but as club_id in the member call.
 */
package com.zalranor.detective.model.source.api;

import com.zalranor.detective.model.source.bean.PlaybookClubExitBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.MemberResponse;
import com.zalranor.detective.model.source.response.PlaybookClubDetailResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Query;

public interface ClubApi {
    /**
     * 俱乐部详情
     */
    @GET("/playbook/club/detail")
    Observable<PlaybookClubDetailResponse> getClubDetail(@Query("id") String club_id);

    /**
     * 获取俱乐部里的成员
     *
     * @param page_index 当前页
     * @param num        每页数量
     */
    @GET("/playbook/club/members")
    Observable<MemberResponse> getClubMembers(@Query("club_id") String club_id, @Query("cate") int cate, @Query("page") int page_index, @Query("limit") int num);

    /**
     * 退出俱乐部
     */
    @HTTP(method = "DELETE", path = "/playbook/club/exit", hasBody = true)
    Observable<BaseResponse> exitClub(@Body PlaybookClubExitBean bean);
}
