package com.zalranor.detective.model.source.repository

/**
 * Names some screens use for the repositories of model.source.remote2.
 */
typealias UserRepository = com.zalranor.detective.model.source.remote2.UserDataSource
typealias ClubRepository = com.zalranor.detective.model.source.remote2.ClubRemoteSource
typealias NovelRepository = com.zalranor.detective.model.source.remote2.NovelRemoteSource
typealias PannelRepository = com.zalranor.detective.model.source.remote2.PannelRemoteSource
typealias RelationRepository = com.zalranor.detective.model.source.remote2.RelationRepository
