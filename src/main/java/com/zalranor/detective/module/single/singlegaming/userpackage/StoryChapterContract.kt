package com.zalranor.detective.module.single.singlegaming.userpackage

import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

/**
 * Contract between the story chapter view and the presenter that loads the room's clue groups.
 */
interface StoryChapterContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showStory(story: DetectiveMessages.ClueListResponse)

    }

    interface Presenter : VoidCallback {
        fun loadStory(request: DetectiveMessages.GetCluesRequest)

    }
}
