/*
 * Only content is non-null here, while both ids are nullable, so readers must handle a missing
 * proposal or room id.
 */
package com.zalranor.detective.model.source.bean

data class WedBlessInfoBean(
        /**
         * 求婚id
         */
        val propose_id: String?,
        /**
         * 求婚房间id
         */
        val room_id: String?,
        /**
         * 祝福信息
         */
        val content: String
)
