/*
 * Builds a UserRepository through its getInstance factory with a new UserRemoteDataSource;
 * InformListPresenter creates it lazily.
 */
package com.zalranor.detective.module.info.userinfo.informlist.fragments

import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.reposity.UserRepository

internal object UserRepositoryProvider {
    fun createRepository(): UserRepository {
        return UserRepository.getInstance(UserRemoteDataSource())
    }
}
