package com.zalranor.detective.model.source.remote2

/**
 * Other names the screens use for the repositories of this package.
 */
typealias UserRepository = UserDataSource
typealias WolfRepository = WolfRepositoryImpl
typealias PlayBookRepository = PlaybookRepository
typealias PlayBookCommentsRepository = CommentDataSource
typealias NovelRepository = NovelRemoteSource
typealias PannelRepository = PannelRemoteSource
typealias GameRepository = GameRoomRemoteSource
