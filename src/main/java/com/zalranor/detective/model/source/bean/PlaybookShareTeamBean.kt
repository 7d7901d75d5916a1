package com.zalranor.detective.model.source.bean

/**
 * @param playbook_id 剧本id
 * @param team_id 团队id
 */
data class PlaybookShareTeamBean(
    val playbook_id: String, val team_id: String
)
