/*
 * Declares the view/presenter pair for a room's story screen: the presenter sends three separate
 * requests, for unlocked characters, achievements and memories, and the view has one show method
 * for each response type.
 */
package com.zalranor.detective.module.single.singlegaming.userpackage

import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface UserStoryContract {
    /**
     * The view receives its presenter through onSuccess2, inherited from ResultCallback2.
     */
    interface View2 : ResultCallback2<Presenter> {
        fun showUnlockedCharacters(characters: DetectiveProtos.GetUnlockedCharactersResponse)

        fun showAchievements(achievements: DetectiveProtos.GetAchievementsResponse)

        fun showMemories(memories: DetectiveProtos.GetMemoriesResponse)

    }

    interface Presenter : VoidCallback {
        fun loadUnlockedCharacters(request: DetectiveProtos.GetUnlockedCharactersRequest)

        fun loadAchievements(request: DetectiveProtos.GetAchievementsRequest)

        fun loadMemories(request: DetectiveProtos.GetMemoriesRequest)

    }
}
