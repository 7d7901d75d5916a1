/*
 * Links the comment dialog's view and presenter: the view receives the presenter through
 * ResultCallback2 and shows each result, while the presenter issues the three requests and, as a
 * VoidCallback, can be disposed.
 */
package com.zalranor.detective.module.game.gaming.gamecomment

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.GameCommentBean
import com.zalranor.detective.model.source.response.GameCommentResponse
import com.zalranor.detective.model.source.response.PlayBookDetailResponse

interface GameCommentContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showCommentResult(bean: GameCommentBean)
        fun showReasons(response: GameCommentResponse)
        fun showCommentEntry(t: PlayBookDetailResponse)
    }

    interface Presenter : VoidCallback {
        fun submitComment(bean: GameCommentBean)
        fun loadReasons(roomId: String)
        fun loadPlaybookDetail(playbookId: String)
    }
}
