package com.zalranor.detective.model.source.repository

/**
 * The name some screens use for NovelRemoteSource.
 */
typealias NovelRepository = com.zalranor.detective.model.source.remote2.NovelRemoteSource
