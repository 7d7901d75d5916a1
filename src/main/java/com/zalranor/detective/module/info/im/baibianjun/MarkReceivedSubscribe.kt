/*
 * Marks the given NIM messages as received by setting a local-extension flag on each stored one,
 * then emits the requested uuid list once.
 */
package com.zalranor.detective.module.info.im.baibianjun

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 标记为已收到
 */
internal class MarkReceivedSubscribe(private val msgList: List<String>) : ObservableOnSubscribe<List<String>> {
    override fun subscribe(emitter: ObservableEmitter<List<String>>) {
        val ret = mutableListOf<String>()
        // Blocking lookup; the presenter subscribes to this on the IO scheduler.
        val imMsgs = NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(msgList)
        for (imMsg in imMsgs) {
            ret.add(imMsg.uuid)
            // Reusing the current map keeps any other local-extension keys.
            val localExtension = imMsg.localExtension ?: HashMap()
            localExtension["received"] = true
            imMsg.localExtension = localExtension
            // 逐条更新本地扩展字段
            NIMClient.getService(MsgService::class.java).updateIMMessage(imMsg)
        }
        emitter.onNext(msgList)
        emitter.onComplete()

    }

}
