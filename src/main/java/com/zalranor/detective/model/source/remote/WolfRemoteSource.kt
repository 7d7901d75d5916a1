/*
 * Implements WerewolfApi by forwarding each method to a WerewolfApi instance built once per object
 * by RetrofitClient.createService. Arguments are passed in order and the Observable is returned
 * untouched. Every method takes a String room_id first, and most actions add an Int such as seat,
 * targetSeat, roleId, direction or step. Many methods come in pairs, one with Twelve in the name
 * and one without, such as getStatus and getTwelveStatus. The two in a pair share a signature and
 * response type, so calling the wrong one compiles. No game phase is tracked and no call order is
 * enforced here.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.WerewolfApi
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.LiveWolfSeerResultResponse
import com.zalranor.detective.model.source.response.WolfRoleResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse
import io.reactivex.Observable

/**
 * 狼人杀对战
 */
class WolfRemoteSource : WerewolfApi {

    private var api = RetrofitClient.createService(WerewolfApi::class.java)

    /**
     * raiseCampaignCard and undoCampaignCard take only room_id and have no Twelve counterparts.
     */
    override fun raiseCampaignCard(room_id: String): Observable<BaseResponse> {
        return api.raiseCampaignCard(room_id)
    }

    override fun undoCampaignCard(room_id: String): Observable<BaseResponse> {
        return api.undoCampaignCard(room_id)
    }

    /**
     * room_id then seat; the Int is passed without any range check.
     */
    override fun transferSheriffBadge(room_id: String, seat: Int): Observable<BaseResponse> {
        return api.transferSheriffBadge(room_id, seat)
    }

    /**
     * direction is an Int sent as is; no values are checked here.
     */
    override fun setSheriffOrder(room_id: String, direction: Int): Observable<BaseResponse> {
        return api.setSheriffOrder(room_id, direction)
    }

    override fun exposeSelfAsWerewolf(room_id: String): Observable<BaseResponse> {
        return api.exposeSelfAsWerewolf(room_id)
    }

    /**
     * roleId is forwarded as an Int with no validation; purchaseRole is the counterpart without
     * Twelve.
     */
    override fun purchaseTwelveRole(room_id: String, roleId: Int): Observable<BaseResponse> {
        return api.purchaseTwelveRole(room_id, roleId)
    }

    override fun stopTwelveGame(room_id: String): Observable<BaseResponse> {
        return api.stopTwelveGame(room_id)
    }

    override fun useTwelveBodyguardSkill(room_id: String, targetSeat: Int): Observable<BaseResponse> {
        return api.useTwelveBodyguardSkill(room_id, targetSeat)
    }

    /**
     * Returns the same WolfStatusResponse type as getStatus.
     */
    override fun getTwelveStatus(room_id: String): Observable<WolfStatusResponse> {
        return api.getTwelveStatus(room_id)
    }

    override fun useTwelveHunterSkill(room_id: String, targetSeat: Int): Observable<BaseResponse> {
        return api.useTwelveHunterSkill(room_id, targetSeat)
    }

    /**
     * Returns a bare List<WolfRoleResponse> rather than a wrapper response, as getRoles does.
     */
    override fun getTwelveRoles(room_id: String): Observable<List<WolfRoleResponse>> {
        return api.getTwelveRoles(room_id)
    }

    override fun useTwelveWerewolfSkill(room_id: String, targetSeat: Int): Observable<BaseResponse> {
        return api.useTwelveWerewolfSkill(room_id, targetSeat)
    }

    override fun finishTwelveStatement(room_id: String): Observable<BaseResponse> {
        return api.finishTwelveStatement(room_id)
    }

    /**
     * This method calls its Int seat, while useTwelveWerewolfSkill calls it targetSeat; both are
     * passed by position.
     */
    override fun markTwelveWerewolfSkill(room_id: String, seat: Int): Observable<BaseResponse> {
        return api.markTwelveWerewolfSkill(room_id, seat)
    }

    override fun finishCampaignStatement(room_id: String): Observable<BaseResponse> {
        return api.finishCampaignStatement(room_id)
    }

    /**
     * voteCampaign, voteTwelve and vote share the (room_id, targetSeat) signature and the
     * BaseResponse result, so only the method name separates them.
     */
    override fun voteCampaign(room_id: String, targetSeat: Int): Observable<BaseResponse> {
        return api.voteCampaign(room_id, targetSeat)
    }

    override fun startWerewolfGame(room_id: String): Observable<BaseResponse> {
        return api.startWerewolfGame(room_id)
    }

    override fun voteTwelve(room_id: String, targetSeat: Int): Observable<BaseResponse> {
        return api.voteTwelve(room_id, targetSeat)
    }

    override fun startTwelveGame(room_id: String): Observable<BaseResponse> {
        return api.startTwelveGame(room_id)
    }

    override fun purchaseRole(room_id: String, roleId: Int): Observable<BaseResponse> {
        return api.purchaseRole(room_id, roleId)
    }

    override fun stopGame(room_id: String): Observable<BaseResponse> {
        return api.stopGame(room_id)
    }

    override fun useHunterSkill(room_id: String, targetSeat: Int): Observable<BaseResponse> {
        return api.useHunterSkill(room_id, targetSeat)
    }

    override fun getStatus(room_id: String): Observable<WolfStatusResponse> {
        return api.getStatus(room_id)
    }

    /**
     * Unlike the other skill calls, which return BaseResponse, the seer calls return
     * LiveWolfSeerResultResponse.
     */
    override fun useSeerSkill(room_id: String, targetSeat: Int): Observable<LiveWolfSeerResultResponse> {
        return api.useSeerSkill(room_id, targetSeat)
    }

    override fun getRoles(room_id: String): Observable<List<WolfRoleResponse>> {
        return api.getRoles(room_id)
    }

    override fun useTwelveSeerSkill(
        room_id: String,
        targetSeat: Int,
    ): Observable<LiveWolfSeerResultResponse> {
        return api.useTwelveSeerSkill(room_id, targetSeat)
    }

    override fun finishStatement(room_id: String): Observable<BaseResponse> {
        return api.finishStatement(room_id)
    }

    override fun useWerewolfSkill(room_id: String, targetSeat: Int): Observable<BaseResponse> {
        return api.useWerewolfSkill(room_id, targetSeat)
    }

    override fun markWerewolfSkill(room_id: String, seat: Int): Observable<BaseResponse> {
        return api.markWerewolfSkill(room_id, seat)
    }

    /**
     * The three trailing strings are nullable and forwarded verbatim, including nulls.
     */
    override fun useTwelveWitchSkill(
        room_id: String,
        step: Int,
        heal: String?,
        poison: String?,
        poisonIdx: String?,
    ): Observable<BaseResponse> {
        // Arguments keep the interface order; heal, poison and poisonIdx are all String?, so a
        // swap among them compiles.
        return api.useTwelveWitchSkill(
            room_id,
            step,
            heal,
            poison,
            poisonIdx
        )
    }

    /**
     * Same parameter list as useTwelveWitchSkill; the two differ only in which api method receives
     * the values, so mixing them up still compiles.
     */
    override fun useWerewolfWitchSkill(
        room_id: String,
        step: Int,
        heal: String?,
        poison: String?,
        poisonIdx: String?,
    ): Observable<BaseResponse> {
        return api.useWerewolfWitchSkill(
            room_id,
            step,
            heal,
            poison,
            poisonIdx
        )
    }

    /**
     * Counterpart of voteTwelve without Twelve in the name; targetSeat is forwarded unchecked.
     */
    override fun vote(room_id: String, targetSeat: Int): Observable<BaseResponse> {
        return api.vote(room_id, targetSeat)
    }

    /**
     * Sends mute unchanged; this layer keeps no mute state, so repeated calls hit the server
     * each time.
     */
    override fun toggleMute(room_id: String, mute: Int): Observable<BaseResponse> {
        return api.toggleMute(room_id, mute)
    }


}
