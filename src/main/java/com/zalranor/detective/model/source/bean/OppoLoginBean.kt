package com.zalranor.detective.model.source.bean

/**
 * Body of logging in with a phone maker's account.
 */
data class OppoLoginBean(val ssoid: String, val token: String, val distinct_id: String)
