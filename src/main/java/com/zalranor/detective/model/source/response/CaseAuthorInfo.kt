/*
 * Case author record; nickname is required while avatar and id may be null.
 */
package com.zalranor.detective.model.source.response

data class CaseAuthorInfo(
    val avatar: String?,
    val id: String?,
    val nickname: String
)
