package com.zalranor.detective.model.source.reposity

/**
 * The name some screens use for ClubRemoteSource.
 */
typealias ClubRepository = com.zalranor.detective.model.source.remote2.ClubRemoteSource
