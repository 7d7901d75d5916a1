/*
 * Base MessageHandler for the single-player game that ignores most room messages and maps the rest
 * onto one abstract refresh. Overloads marked final are empty and cannot be overridden, so a
 * subclass reacts only through refresh, the open overloads and onFailure.
 */
package com.zalranor.detective.module.single.singlegaming

import android.text.TextUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.model.handler.MessageHandler
import com.zalranor.detective.model.net.ErrorHandler

abstract class SingleGamingMessageHandler : MessageHandler {
    override fun onMessage(keyValueEntry: DetectiveMessages.KeyValueEntry?) {

    }

    final override fun onMessage(lobby: DetectiveMessages.Lobby?) {
    }

    final override fun onMessage(detailHolder: DetectiveMessages.DetailHolder?) {
    }

    final override fun onMessage(hint: DetectiveMessages.Hint?) {
    }

    final override fun onMessage(role: DetectiveMessages.Role?) {
    }

    final override fun onMessage(namedItemList: DetectiveMessages.NamedItemList?) {
    }

    final override fun onMessage(chapter: DetectiveMessages.Chapter?) {
    }

    final override fun onMessage(stringPair: DetectiveMessages.StringPair?) {
    }

    /**
     * Chapter data and mission messages both call refresh, so a subclass reloads the same way for
     * either.
     */
    final override fun onMessage(chapterData: DetectiveMessages.ChapterData?) {
        refresh()
    }

    abstract fun refresh()

    final override fun onMessage(clue: DetectiveMessages.Clue?) {
    }

    final override fun onMessage(keyValueEntry2: DetectiveMessages.KeyValueEntry2?) {
    }

    /**
     * Non-final and empty: a subclass may override this, as it may the key-value entry, action,
     * ack and event request handlers.
     */
    override fun onMessage(watchersInfo: DetectiveMessages.RepeatedItems) {
    }

    final override fun onMessage(chapterList: DetectiveMessages.ChapterList?) {
    }

    override fun onMessage(action: DetectiveMessages.Action?) {
    }

    final override fun onMessage(emptyMessage: DetectiveMessages.EmptyMessage?) {
    }

    final override fun onMessage(pong: DetectiveMessages.Pong?) {
    }

    final override fun onMessage(join: DetectiveMessages.Join?) {
    }

    final override fun onMessage(namePair: DetectiveMessages.NamePair3?) {
    }

    final override fun onMessage(notice: DetectiveMessages.Notice2?) {
    }

    final override fun onMessage(dataWrapper: DetectiveMessages.DataWrapper?) {
    }

    override fun onMessage(ack: DetectiveMessages.Ack?) {
    }

    override fun onEventRequest(request: DetectiveMessages.RoomEventInfo?) {
    }


    /**
     * Open, so a subclass that overrides it loses this refresh unless it calls super.
     */
    override fun onMessage(mission: DetectiveMessages.Mission?) {
        refresh()
    }

    /**
     * Each API failure is shown as a toast of its message; a null or empty message gives an empty
     * toast.
     */
    override fun onFailure(throwable: ErrorHandler.ApiException2) {
        ToastUtils.showToast(if (TextUtils.isEmpty(throwable.message)) "" else throwable.message)
    }
}
