package com.zalranor.detective.model.source.repository

/**
 * The name some screens use for ClubRemoteSource.
 */
typealias ClubRepository = com.zalranor.detective.model.source.remote2.ClubRemoteSource
