/*
 * Routes werewolf game actions and queries for a room to a WolfRemoteSource, with one method per
 * remote call. There are two parallel sets: methods with Twelve in the name and methods without
 * it, and each calls the same-named source method, so a caller picks the set that matches the game
 * it runs. A single shared instance comes from getInstance, which fixes the source when it first
 * creates the instance. Nothing is converted or cached between caller and source.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.WerewolfApi
import com.zalranor.detective.model.source.remote.WolfRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.LiveWolfSeerResultResponse
import com.zalranor.detective.model.source.response.WolfRoleResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse

import io.reactivex.Observable

/**
 * The constructor is private, so getInstance is the only way to get an instance; api is declared
 * var, but no code here reassigns it.
 */
class WolfRepositoryImpl private constructor(private var api: WolfRemoteSource) : WerewolfApi {

    /**
     * Campaign calls (raise, undo, finish statement, vote) take only the room id, plus a target id
     * for votes.
     */
    override fun raiseCampaignCard(room_id: String): Observable<BaseResponse> = api.raiseCampaignCard(room_id)

    override fun undoCampaignCard(room_id: String): Observable<BaseResponse> = api.undoCampaignCard(room_id)

    override fun transferSheriffBadge(room_id: String, playerId: Int): Observable<BaseResponse> = api.transferSheriffBadge(room_id, playerId)
    override fun setSheriffOrder(room_id: String, order: Int): Observable<BaseResponse> = api.setSheriffOrder(room_id, order)
    override fun exposeSelfAsWerewolf(room_id: String): Observable<BaseResponse> = api.exposeSelfAsWerewolf(room_id)
    override fun stopTwelveGame(room_id: String): Observable<BaseResponse> = api.stopTwelveGame(room_id)

    override fun getTwelveStatus(room_id: String): Observable<WolfStatusResponse> = api.getTwelveStatus(room_id)

    /**
     * Returns the source's role-list Observable directly, so an empty list reaches the caller as
     * is.
     */
    override fun getTwelveRoles(room_id: String): Observable<List<WolfRoleResponse>> = api.getTwelveRoles(room_id)

    override fun purchaseTwelveRole(room_id: String, roleId: Int): Observable<BaseResponse> = api.purchaseTwelveRole(room_id, roleId)

    override fun useTwelveBodyguardSkill(room_id: String, targetId: Int): Observable<BaseResponse> = api.useTwelveBodyguardSkill(room_id, targetId)

    override fun useTwelveHunterSkill(room_id: String, targetId: Int): Observable<BaseResponse> = api.useTwelveHunterSkill(room_id, targetId)

    override fun useTwelveWerewolfSkill(room_id: String, targetId: Int): Observable<BaseResponse> = api.useTwelveWerewolfSkill(room_id, targetId)

    override fun markTwelveWerewolfSkill(room_id: String, targetId: Int): Observable<BaseResponse> = api.markTwelveWerewolfSkill(room_id, targetId)

    /**
     * heal, poison and poisonIdx are nullable strings forwarded untouched, so the source decides
     * how a null is sent; step is also passed along unchanged.
     */
    override fun useTwelveWitchSkill(room_id: String, step: Int, heal: String?, poison: String?, poisonIdx: String?): Observable<BaseResponse> = api.useTwelveWitchSkill(room_id, step, heal, poison, poisonIdx)

    override fun finishTwelveStatement(room_id: String): Observable<BaseResponse> = api.finishTwelveStatement(room_id)

    override fun finishCampaignStatement(room_id: String): Observable<BaseResponse> = api.finishCampaignStatement(room_id)

    override fun voteCampaign(room_id: String, targetId: Int): Observable<BaseResponse> = api.voteCampaign(room_id, targetId)

    override fun voteTwelve(room_id: String, targetId: Int): Observable<BaseResponse> = api.voteTwelve(room_id, targetId)

    override fun startWerewolfGame(room_id: String): Observable<BaseResponse> = api.startWerewolfGame(room_id)

    override fun startTwelveGame(room_id: String): Observable<BaseResponse> = api.startTwelveGame(room_id)

    override fun purchaseRole(room_id: String, roleId: Int): Observable<BaseResponse> = api.purchaseRole(room_id, roleId)

    override fun stopGame(room_id: String): Observable<BaseResponse> = api.stopGame(room_id)

    override fun useHunterSkill(room_id: String, targetId: Int): Observable<BaseResponse> = api.useHunterSkill(room_id, targetId)

    override fun getStatus(room_id: String): Observable<WolfStatusResponse> = api.getStatus(room_id)


    override fun getRoles(room_id: String): Observable<List<WolfRoleResponse>> = api.getRoles(room_id)

    /**
     * Seer calls return LiveWolfSeerResultResponse, unlike the other skill calls, which return
     * BaseResponse.
     */
    override fun useSeerSkill(room_id: String, targetId: Int): Observable<LiveWolfSeerResultResponse> = api.useSeerSkill(room_id, targetId)

    override fun useTwelveSeerSkill(room_id: String, targetId: Int): Observable<LiveWolfSeerResultResponse> = api.useTwelveSeerSkill(room_id, targetId)


    override fun useWerewolfSkill(room_id: String, targetId: Int): Observable<BaseResponse> = api.useWerewolfSkill(room_id, targetId)

    override fun markWerewolfSkill(room_id: String, targetId: Int): Observable<BaseResponse> = api.markWerewolfSkill(room_id, targetId)

    override fun useWerewolfWitchSkill(room_id: String, step: Int, heal: String?, poison: String?, poisonIdx: String?): Observable<BaseResponse> = api.useWerewolfWitchSkill(room_id, step, heal, poison, poisonIdx)

    override fun finishStatement(room_id: String): Observable<BaseResponse> = api.finishStatement(room_id)

    override fun vote(room_id: String, targetId: Int): Observable<BaseResponse> = api.vote(room_id, targetId)

    /**
     * mute is an Int flag sent as given and is not validated here.
     */
    override fun toggleMute(room_id: String, mute: Int): Observable<BaseResponse> = api.toggleMute(room_id, mute)

    companion object {
        // @Volatile makes the write inside the lock visible to threads that read INSTANCE in the
        // unlocked first check.
        @Volatile
        private var INSTANCE: WolfRepositoryImpl? = null
        // Only the call that creates the instance uses its source; later calls ignore the
        // argument.
        fun getInstance(source: WolfRemoteSource): WolfRepositoryImpl {
            if (INSTANCE == null) {
                // The lock is the WolfRemoteSource class object, so any other code synchronizing
                // on that class contends with this block.
                synchronized(WolfRemoteSource::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = WolfRepositoryImpl(source)
                    }
                }
            }
            return INSTANCE!!
        }

    }
}
