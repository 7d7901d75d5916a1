/*
 * Content, titles, session id and optional ad fields; progress, ad_title and ad_url can be
 * reassigned.
 */
package com.zalranor.detective.model.source.response

data class PiaConfigResponse(
    val content_url: String,
    var progress: Float?,
    val sub_title: String,
    val title: String,
    var ad_title: String?,
    var ad_url: String?,
    val ad_icon: String?,
    val session_id: String
)
