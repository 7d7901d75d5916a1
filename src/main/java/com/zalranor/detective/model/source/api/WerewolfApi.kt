/*
 * Declares the Retrofit calls that drive a werewolf game inside an interactive room: status and
 * roles, buying a role, starting and stopping, skills, votes and finished statements. Most actions
 * come in two forms whose paths differ only by the werewolf or werewolf_twelve segment, so a
 * caller uses the set that matches the room's game. Bodyguard, sheriff, campaign and self-exposure
 * calls exist only in the twelve form, and muting exists only in the plain form. Each call returns
 * a cold RxJava Observable. The room id fills the path, and any further argument rides in the
 * query string of a bodyless request.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.LiveWolfSeerResultResponse
import com.zalranor.detective.model.source.response.WolfRoleResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface WerewolfApi {
    /**
     * Both status calls decode into the same WolfStatusResponse, so result handling can be shared
     * between the two forms.
     */
    @GET("/interactive/room/{room_id}/werewolf")
    fun getStatus(@Path("room_id") roomId: String): Observable<WolfStatusResponse>

    @GET("/interactive/room/{room_id}/werewolf_twelve")
    fun getTwelveStatus(@Path("room_id") roomId: String): Observable<WolfStatusResponse>

    /**
     * role is an Int sent as the role query parameter. purchaseTwelveRole sends the same request
     * under werewolf_twelve.
     */
    @POST("/interactive/room/{room_id}/werewolf/roles/purchase")
    fun purchaseRole(@Path("room_id") roomId: String, @Query("role") role: Int): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/roles/purchase")
    fun purchaseTwelveRole(@Path("room_id") roomId: String, @Query("role") role: Int): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf/start")
    fun startWerewolfGame(@Path("room_id") roomId: String): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/start")
    fun startTwelveGame(@Path("room_id") roomId: String): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf/stop")
    fun stopGame(@Path("room_id") roomId: String): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/stop")
    fun stopTwelveGame(@Path("room_id") roomId: String): Observable<BaseResponse>

    /**
     * The roles calls decode the body straight into a List of WolfRoleResponse rather than a
     * response wrapper, so the payload has to decode as a list itself.
     */
    @GET("/interactive/room/{room_id}/werewolf/roles")
    fun getRoles(@Path("room_id") roomId: String): Observable<List<WolfRoleResponse>>

    @GET("/interactive/room/{room_id}/werewolf_twelve/roles")
    fun getTwelveRoles(@Path("room_id") roomId: String): Observable<List<WolfRoleResponse>>

    /**
     * Besides the room, idx is the only argument. The same single idx query parameter is used by
     * the seer, bodyguard, werewolf, mark, vote, badge and campaign-vote calls.
     */
    @POST("/interactive/room/{room_id}/werewolf/skill/hunter")
    fun useHunterSkill(@Path("room_id") roomId: String, @Query("idx") idx: Int): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/skill/hunter")
    fun useTwelveHunterSkill(@Path("room_id") roomId: String, @Query("idx") idx: Int): Observable<BaseResponse>

    /**
     * Seer calls are the only skill calls that return a result type, LiveWolfSeerResultResponse,
     * instead of a bare BaseResponse.
     */
    @POST("/interactive/room/{room_id}/werewolf/skill/seer")
    fun useSeerSkill(@Path("room_id") roomId: String, @Query("idx") idx: Int): Observable<LiveWolfSeerResultResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/skill/seer")
    fun useTwelveSeerSkill(@Path("room_id") roomId: String, @Query("idx") idx: Int): Observable<LiveWolfSeerResultResponse>

    /**
     * step is an Int, but heal, poison and poisonIdx are Strings sent as query values; a null one
     * is left out of the request.
     */
    @POST("/interactive/room/{room_id}/werewolf/skill/witch")
    fun useWerewolfWitchSkill(
        @Path("room_id") roomId: String,
        @Query("step") step: Int,
        @Query("heal") heal: String?,
        @Query("poison") poison: String?,
        @Query("poison_idx") poisonIdx: String?,
    ): Observable<BaseResponse>

    /**
     * Takes the same arguments as useWerewolfWitchSkill and posts them under werewolf_twelve.
     */
    @POST("/interactive/room/{room_id}/werewolf_twelve/skill/witch")
    fun useTwelveWitchSkill(
        @Path("room_id") roomId: String,
        @Query("step") step: Int,
        @Query("heal") heal: String?,
        @Query("poison") poison: String?,
        @Query("poison_idx") poisonIdx: String?,
    ): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/skill/bodyguard")
    fun useTwelveBodyguardSkill(@Path("room_id") roomId: String, @Query("idx") idx: Int): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/skill/werewolf")
    fun useTwelveWerewolfSkill(@Path("room_id") roomId: String, @Query("idx") idx: Int): Observable<BaseResponse>

    /**
     * Each form has two werewolf calls: this skill call and a separate call under
     * skill/werewolf/mark, each taking one idx.
     */
    @POST("/interactive/room/{room_id}/werewolf/skill/werewolf")
    fun useWerewolfSkill(@Path("room_id") roomId: String, @Query("idx") idx: Int): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/skill/werewolf/mark")
    fun markTwelveWerewolfSkill(@Path("room_id") roomId: String, @Query("idx") idx: Int): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf/skill/werewolf/mark")
    fun markWerewolfSkill(@Path("room_id") roomId: String, @Query("idx") idx: Int): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf/vote")
    fun vote(@Path("room_id") roomId: String, @Query("idx") idx: Int): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/vote")
    fun voteTwelve(@Path("room_id") roomId: String, @Query("idx") idx: Int): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf/statement/done")
    fun finishStatement(@Path("room_id") roomId: String): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/statement/done")
    fun finishTwelveStatement(@Path("room_id") roomId: String): Observable<BaseResponse>

    /**
     * direction is an Int sent unchanged as the direction query parameter.
     */
    @POST("/interactive/room/{room_id}/werewolf_twelve/sheriff/selection/order")
    fun setSheriffOrder(@Path("room_id") roomId: String, @Query("direction") direction: Int): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/sheriff/transfer/badge")
    fun transferSheriffBadge(@Path("room_id") roomId: String, @Query("idx") idx: Int): Observable<BaseResponse>

    /**
     * Raising and undoing the campaign card send nothing but the room id in the path.
     */
    @POST("/interactive/room/{room_id}/werewolf_twelve/campaign/raise/card")
    fun raiseCampaignCard(@Path("room_id") roomId: String): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/campaign/raise/undo")
    fun undoCampaignCard(@Path("room_id") roomId: String): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/campaign/statement/done")
    fun finishCampaignStatement(@Path("room_id") roomId: String): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/campaign/vote")
    fun voteCampaign(@Path("room_id") roomId: String, @Query("idx") idx: Int): Observable<BaseResponse>

    @POST("/interactive/room/{room_id}/werewolf_twelve/werewolf/self/exposure")
    fun exposeSelfAsWerewolf(@Path("room_id") roomId: String): Observable<BaseResponse>

    /**
     * mute is an Int rather than a Boolean and is sent unchanged as the mute query parameter. This
     * call has no werewolf_twelve counterpart.
     */
    @POST("/interactive/room/{room_id}/werewolf/mute/toggle")
    fun toggleMute(
        @Path("room_id") roomId: String,
        @Query("mute") mute: Int,
    ): Observable<BaseResponse>
}
