package com.zalranor.detective.model.source.remote

/**
 * Other names the screens use for the remote sources of this package.
 */
typealias UserRemoteSource = UserRemoteDataSource
typealias PlayBookRemoteSource = PlaybookRemoteSource
typealias PlayBookCommentsRemoteSource = CommentRemoteSource
typealias NovelDataSource = NovelRemoteSource
typealias NovelRemoteDataSource = NovelRemoteSource
typealias PannelRemoteSourceImp = PannelRemoteSource
typealias UploadRemoteSource = UploadTokenRemoteSource
typealias GameRemoteSource = GameRoomRemoteDataSource
