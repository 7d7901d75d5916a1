package com.zalranor.detective.model.source.reposity

/**
 * The name some screens use for CommentDataSource.
 */
typealias PlayBookCommentsRepository = com.zalranor.detective.model.source.remote2.CommentDataSource
