package com.zalranor.detective.model.source.reposity

/**
 * Names some screens use for the repositories of model.source.remote2.
 */
typealias UserRepository = com.zalranor.detective.model.source.remote2.UserDataSource
typealias ClubRepository = com.zalranor.detective.model.source.remote2.ClubRemoteSource
typealias WeddingRepository = com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl
typealias PlayBookRepository = com.zalranor.detective.model.source.remote2.PlaybookRepository
typealias PlayBookCommentsRepository = com.zalranor.detective.model.source.remote2.CommentDataSource
typealias FragmentsRepository = com.zalranor.detective.model.source.remote2.FragmentRepository
