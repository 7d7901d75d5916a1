package com.zalranor.detective.model.source.reposity

/**
 * The name some screens use for PlaybookRepository.
 */
typealias PlayBookRepository = com.zalranor.detective.model.source.remote2.PlaybookRepository
