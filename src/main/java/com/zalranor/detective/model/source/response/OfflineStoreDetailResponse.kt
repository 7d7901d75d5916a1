/*
 * Holds the full detail of one offline store as immutable fields, nesting its contacts, extra
 * resources and list of playable playbooks.
 */
package com.zalranor.detective.model.source.response

/**
 * Contacts, promotion, lists and coordinates may be null; the location, opening-time and distance
 * strings default to empty.
 */
data class OfflineStoreDetailResponse(
        val avg_price: String,
        val contacts: OfflineStoreContacts?,//联系方式
        val id: Int,
        val image: String,//图片
        val is_verified: Int,//是否认证商家
        val location_detail: String = "",
        val location_business: String = "",
        val open_time: String = "",
        val promotion: String?,//活动信息
        val resources: List<OfflinePlaybookResource>?,//附加物品/服务
        val playbooks: List<OfflineStorePlaybookResponse>?,//可玩本列表
        val title: String,
        val location_gps_lat: Double?,
        val location_gps_lng: Double?,
        val user_distance: String = ""
)
