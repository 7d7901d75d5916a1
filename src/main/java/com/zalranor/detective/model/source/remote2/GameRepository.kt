package com.zalranor.detective.model.source.remote2

/**
 * The name some screens use for GameRoomRemoteSource.
 */
typealias GameRepository = GameRoomRemoteSource
