/*
 * Links the two sides of the want-play list. The view passes itself to a presenter and gets it
 * back through ResultCallback2. It asks for pages by zero-based page number and size, and receives
 * results as a first-page replacement, later-page appends and a per-user followed update.
 */
package com.zalranor.detective.module.playbook.playbookdetail.wantplay

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.PlaybookWantUsersRes

interface WantPlayContract {
    interface Presenter : VoidCallback {
        /**
         * 关注某人
         */
        fun followUser(uid: String)
        /**
         * 加载第一页
         */
        fun loadFirstPage(playbookId: String,  page: Int, pageSize: Int)

        /**
         * 加载下一页
         */
        fun loadNextPage(playbookId: String, page: Int, pageSize: Int)
    }

    interface View2 : ResultCallback2<Presenter> {

        fun setWantUsers(wantUsers: PlaybookWantUsersRes)

        fun appendWantUsers(wantUsers: PlaybookWantUsersRes)
        /**
         *关注后刷新
         */
        fun markFollowed(uid: String)

    }
}
