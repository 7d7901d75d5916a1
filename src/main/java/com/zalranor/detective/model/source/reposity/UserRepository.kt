package com.zalranor.detective.model.source.reposity

/**
 * The name some screens use for UserDataSource.
 */
typealias UserRepository = com.zalranor.detective.model.source.remote2.UserDataSource
