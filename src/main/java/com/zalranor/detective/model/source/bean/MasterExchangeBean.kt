package com.zalranor.detective.model.source.bean

/**
 * Body of exchanging a play-master item: which one and how many.
 */
data class MasterExchangeBean(val id: Int, val cnt: Int)
