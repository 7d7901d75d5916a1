/*
 * Detail record for one playbook, with nullable nested character detail, publisher, goods and
 * author objects.
 */
package com.zalranor.detective.model.source.response

/**
 * Only brief has a default; resources and both user status fields are var, so callers can replace
 * them after construction.
 */
data class OfflinePlaybookDetailResponse(
    val brief: String = "",
    val detail: OfflinePlaybookCharacterDetail?,
    val estimate_time: String,
    val has_play_cnt: Int,
    val id: String,
    val image: String,
    val name: String,
    val player_cnt: Int,
    var resources: List<OfflinePlaybookResource>?,
    val publisher: OfflinePublisherResponse?,
    val goods: OfflinegoodsResponse?,
    val author: OfflinePlaybookAuthorResponse?,
    val store_cnt: Int,
    val tags: List<String>,
    var user_has_play_status: Int,
    var user_want_play_status: Int,
    val want_play_cnt: Int,
)
