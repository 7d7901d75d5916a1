package com.zalranor.detective.model.source.repository

/**
 * The name some screens use for PannelRemoteSource.
 */
typealias PannelRepository = com.zalranor.detective.model.source.remote2.PannelRemoteSource
