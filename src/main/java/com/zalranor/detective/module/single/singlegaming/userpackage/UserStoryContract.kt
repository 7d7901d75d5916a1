package com.zalranor.detective.module.single.singlegaming.userpackage

import com.zalranor.detective.GameMessages
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

/**
 * Contract for the user story dialog: characters and achievements are loaded on demand and
 * memories when it opens.
 */
interface UserStoryContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showUnlockedCharacters(characters: GameMessages.GetUnlockedCharactersResponse)

        fun showAchievements(achievements: GameMessages.GetAchievementsResponse)

        fun showMemories(memories: GameMessages.GetMemoriesResponse)

    }

    interface Presenter : VoidCallback {
        fun loadUnlockedCharacters(request: GameMessages.GetUnlockedCharactersRequest)

        fun loadAchievements(request: GameMessages.GetAchievementsRequest)

        fun loadMemories(request: GameMessages.GetMemoriesRequest)

    }
}
