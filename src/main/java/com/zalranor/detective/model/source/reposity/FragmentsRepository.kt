package com.zalranor.detective.model.source.reposity

/**
 * The name some screens use for FragmentRepository.
 */
typealias FragmentsRepository = com.zalranor.detective.model.source.remote2.FragmentRepository
