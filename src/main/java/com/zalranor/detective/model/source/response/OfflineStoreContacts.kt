/*
 * Store contact details; both the phone list and wechat may be null and have no defaults.
 */
package com.zalranor.detective.model.source.response

data class OfflineStoreContacts(
    val phones: List<String>?,
    val wechat: String?,
)
