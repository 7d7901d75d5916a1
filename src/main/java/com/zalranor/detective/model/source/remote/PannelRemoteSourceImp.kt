package com.zalranor.detective.model.source.remote

/**
 * The name some screens use for PannelRemoteSource.
 */
typealias PannelRemoteSourceImp = PannelRemoteSource
