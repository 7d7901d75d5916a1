package com.zalranor.detective.model.source.remote2

/**
 * The name some screens use for NovelRemoteSource.
 */
typealias NovelRepository = NovelRemoteSource
