/*
 * The fragment's host-side source and action sink: it supplies the PK, users, recorded votes and
 * force-finish permission, and handles collapsing, user cards and recording votes.
 */
package com.zalranor.detective.module.live.livingroom.fragment.pkinfo

import com.zalranor.detective.model.source.response.LiveUserResponse
import com.zalranor.detective.model.source.response.PkInfoResponse

interface PkInfoProvider {
    fun getPkInfo(): PkInfoResponse
    fun getVotedUid(pkId: Int): String?
    fun showUserCard(uid: String)
    fun getLiveUser(uid: String): LiveUserResponse?
    fun packUp(countdown: Long)
    fun onVoted(pkId: Int, uid: String)
    fun canForceFinish(): Boolean
}
