package com.zalranor.detective.module.single.singlegaming

import android.text.TextUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.model.handler.MessageHandler
import com.zalranor.detective.model.net.ErrorHandler

abstract class SingleGamingMessageHandler : MessageHandler {
    override fun onKeyValueEntry(keyValueEntry: DetectiveMessages.KeyValueEntry?) {

    }

    final override fun onLobby(lobby: DetectiveMessages.Lobby?) {
    }

    final override fun onDetailHolder(detailHolder: DetectiveMessages.DetailHolder?) {
    }

    final override fun onHint(hint: DetectiveMessages.Hint?) {
    }

    final override fun onRole(role: DetectiveMessages.Role?) {
    }

    final override fun onNamedItemList(namedItemList: DetectiveMessages.NamedItemList?) {
    }

    final override fun onChapter(chapter: DetectiveMessages.Chapter?) {
    }

    final override fun onStringPair(stringPair: DetectiveMessages.StringPair?) {
    }

    final override fun onChapterData(chapterData: DetectiveMessages.ChapterData?) {
        refresh()
    }

    abstract fun refresh()

    final override fun onClue(clue: DetectiveMessages.Clue?) {
    }

    final override fun onKeyValueEntry2(keyValueEntry2: DetectiveMessages.KeyValueEntry2?) {
    }

    override fun onWatchersInfo(watchersInfo: DetectiveMessages.RepeatedItems) {
    }

    final override fun onChapterList(chapterList: DetectiveMessages.ChapterList?) {
    }

    override fun onAction(action: DetectiveMessages.Action?) {
    }

    final override fun onEmptyMessage(emptyMessage: DetectiveMessages.EmptyMessage?) {
    }

    final override fun onPong(pong: DetectiveMessages.Pong?) {
    }

    final override fun onJoin(join: DetectiveMessages.Join?) {
    }

    final override fun onNamePair(namePair: DetectiveMessages.NamePair3?) {
    }

    final override fun onNotice(notice: DetectiveMessages.Notice2?) {
    }

    final override fun onDataWrapper(dataWrapper: DetectiveMessages.DataWrapper?) {
    }

    override fun onAck(ack: DetectiveMessages.Ack?) {
    }


    override fun onMission(mission: DetectiveMessages.Mission?) {
        refresh()
    }

    override fun onFailure(throwable: ErrorHandler.ApiException2) {
        ToastUtils.showToast(if (TextUtils.isEmpty(throwable.message)) "" else throwable.message)
    }
}
