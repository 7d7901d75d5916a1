package com.zalranor.detective.model.source.remote2

/**
 * The name some screens use for WolfRepositoryImpl.
 */
typealias WolfRepository = WolfRepositoryImpl
