package com.zalranor.detective.model.source.bean

/**
 * @param playbook_id 剧本id
 * @param to_uid 用户id
 */
class PlaybookRecBean(
    val playbook_id: String, val to_uid: String
)
