/*
 * Builds the team repository through getInstance over a new TeamRemoteSource, for lazy use by the
 * wait-room presenter.
 */
package com.zalranor.detective.module.game.waitroom

import com.zalranor.detective.model.source.remote.TeamRemoteSource
import com.zalranor.detective.model.source.remote2.TeamRepository

object TeamRepositoryFactory {
    fun createTeamRepository(): TeamRepository {
        return TeamRepository.getInstance(TeamRemoteSource())
    }
}
