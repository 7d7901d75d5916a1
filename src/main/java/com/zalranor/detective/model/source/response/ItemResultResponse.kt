/*
 * Holds one player's game result: experience before and after buffs, score with its details, and
 * is_mvp as 1 or 0.
 */
package com.zalranor.detective.model.source.response

data class ItemResultResponse(
    val exp: Int,//基础经验
    val exp_buff: List<ExpBuff>,
    val exp_with_buff: Int,//最终增加的经验
    val is_mvp: Int,//是否MVP 1是 0否
    val is_self: Int,
    val participation_percent: Double,
    val role_image: String,//头像
    val nickname: String,//名称
    val role_name: String,//身份
    val role_uuid: String,
    val mark: Int?,
    val score: Int,
    val score_details: ArrayList<ScoreDetail>,
    val uid: String,
    val voice_percent: Double,
    val was_played: Int//是否出场

) {
    /**
     * Outside the constructor: starts true, and equals, hashCode and copy ignore it.
     */
    var hasFollow: Boolean = true//是否已经关注
}
