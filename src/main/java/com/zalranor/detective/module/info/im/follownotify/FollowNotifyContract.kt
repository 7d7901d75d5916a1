/*
 * Declares the view and presenter pair for the notification list. The presenter loads pages by a
 * time cursor and page size, and marks mail messages received by uuid. The view receives the first
 * page, later pages and the marked uuids.
 */
package com.zalranor.detective.module.info.im.follownotify

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.immsg.BaiBianMessage

interface FollowNotifyContract {
    interface FollowNotifyView : ResultCallback2<FollowNotifyPresenter> {
        fun onMessagesLoaded(msgList: List<BaiBianMessage>)
        fun onMoreMessagesLoaded(msgList: List<BaiBianMessage>)
        fun onMessagesMarked(msgList: List<String>)
    }

    interface FollowNotifyPresenter : VoidCallback {
        fun loadNewer(time: Long, pageSize: Int)
        fun loadOlder(time: Long, pageSize: Int)
        fun markReceived(msgList: MutableList<String>)
    }
}
