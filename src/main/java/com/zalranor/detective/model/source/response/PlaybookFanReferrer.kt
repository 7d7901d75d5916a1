/*
 * Describes one user whose every field may be null, so the whole user may be absent.
 */
package com.zalranor.detective.model.source.response

data class PlaybookFanReferrer(
    /**
     * 用户头像
     */
    val avatar: String?,
    val uri: String?,
    /**
     * 粉丝分数
     */
    val fans_score: Int?,
    /**
     * 性别
     */
    val gender: Int?,
    val id: String?,
    /**
     * 是否为推荐人
     */
    val is_referrer: Boolean?,
    /**
     * 用户等级
     */
    val level: Int?,
    /**
     * 昵称
     */
    val nickname: String?
){
    /**
     * True only when every field except uri is non-null; uri is not checked, so a null uri still
     * counts as a user.
     */
    fun hasUser(): Boolean {
        return avatar != null && fans_score != null && gender != null && id != null && is_referrer != null && level != null && nickname != null
    }
}
