package com.zalranor.detective.model.source.bean

/**
 * 邀请队伍成员请求参数
 */
data class InviteTeamMemberBean(val team_id: String, val uid: String, var text: String? = null)
