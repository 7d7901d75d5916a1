/*
 * Pairs the message screen with its presenter: View2 receives the first page, later pages and the
 * uuids of mails marked received, while Presenter takes a time cursor and a count for each page
 * request.
 */
package com.zalranor.detective.module.info.im.baibianjun

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.immsg.BaiBianMessage

interface BaiBianJunContract {
    interface View2 : ResultCallback2<Presenter> {
        fun onMailReceived(msgList: List<String>)

        //初始消息加载
        fun onMessagesLoaded(msgList: List<BaiBianMessage>)

        //消息加载更多
        fun onMoreMessagesLoaded(msgList: List<BaiBianMessage>)
    }

    interface Presenter : VoidCallback {
        fun markReceived(msgUuls: List<String>)
        //原有消息加载
        fun loadMessages(time: Long, count: Int)
        //加载更多信息
        fun loadMoreMessages(time: Long, count: Int)
    }
}
