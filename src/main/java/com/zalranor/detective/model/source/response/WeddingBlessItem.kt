/*
 * One blessing: its text, creation time, id and the author's WedPeopleInfo.
 */
package com.zalranor.detective.model.source.response

data class WeddingBlessItem(
        val content: String,
        val created_at: String,
        val id: String,
        val user_info: WedPeopleInfo,

        )
