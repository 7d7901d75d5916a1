/*
 * Read-only record of one member's club standing: contribution, exp, capsule tickets, group and
 * timestamps.
 */
package com.zalranor.detective.model.source.response

data class ClubMemberDetailData(
    val can_old_contribution: Int,
    val capsule_ticket: Int,//胶囊券
    val club_id: Int,//战队id
    val contribution: Int,//个人贡献
    val created_at: String,
    val exp: Int,//经验
    val group: Int,
    val id: Int,
    val uid: Int,
    val updated_at: String
)
