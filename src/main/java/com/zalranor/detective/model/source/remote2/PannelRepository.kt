package com.zalranor.detective.model.source.remote2

/**
 * The name some screens use for PannelRemoteSource.
 */
typealias PannelRepository = PannelRemoteSource
