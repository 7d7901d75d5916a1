package com.zalranor.detective.model.source.reposity

/**
 * The name some screens use for WeddingRepositoryImpl.
 */
typealias WeddingRepository = com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl
