/*
 * Builds a FollowRepository through its getInstance factory with a new FollowRemoteSource;
 * InformListPresenter creates it lazily.
 */
package com.zalranor.detective.module.info.userinfo.informlist.fragments

import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote2.FollowRepository

internal object FollowRepositoryProvider {
    fun createRepository(): FollowRepository {
        return FollowRepository.getInstance(FollowRemoteSource())
    }
}
