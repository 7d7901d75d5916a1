/*
 * Loads system and mail notices for a view from the local message store, turns them into
 * BaiBianMessage items and marks mail notices as received. Each public call builds an RxJava
 * Observable that wraps a MsgService query and passes the result to a matching view callback.
 * Every subscription goes into one DisposableHolder, so dispose() cancels all pending work at
 * once. Two shared filters are fixed when the presenter is built: the message types to fetch and
 * the oldest time to fetch from.
 */
package com.zalranor.detective.module.info.im.follownotify

import com.velvivik.base.UserPreferences
import com.velvivik.base.AppConstants
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.immsg.BaiBianMessage
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.netease.nim.uikit.netease_extension.mailmessage.MailMessage
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class FollowNotifyPresenter(val view: FollowNotifyContract.FollowNotifyView) : FollowNotifyContract.FollowNotifyPresenter {
    /**
     * Collects the subscriptions from all three loaders so dispose() can cancel them together.
     */
    private val disposables: DisposableHolder = DisposableHolder()
    /**
     * Read once at construction, so a later change of login is not seen by toBaiBianMessage.
     */
    private var currentAccount: String? = UserPreferences.getInstance().userId

    /**
     * Only text and custom messages are queried, and these are the only two types that
     * toBaiBianMessage converts.
     */
    private var msgTypes: ArrayList<MsgTypeEnum> = arrayListOf(MsgTypeEnum.text, MsgTypeEnum.custom)

    // Only messages from the last 62 days are queried
    private val sinceTime: Long = System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 62

    /**
     * One data source, built once per presenter.
     */
    private val repository: UserDataSource = UserDataSource.getInstance(UserRemoteDataSource())

    /**
     * The presenter registers itself with the view as soon as it is built.
     */
    init {
        view.setPresenter(this)
    }

    override fun markReceived(msgList: MutableList<String>) {
        // MarkReceivedOnSubscribe does the blocking store work inside subscribe, on the thread
        // chosen by the composed schedulers.
        Observable.create<List<String>>(MarkReceivedOnSubscribe(msgList))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<List<String>>(view) {
                    override fun onNext(t: List<String>) {
                        onMarked(t)
                    }

                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        // Uses the two-argument BaseObserver.onSubscribe with false, as loadOlder
                        // does, unlike loadNewer.
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    private fun onMarked(t: List<String>) {
                        view.onMessagesMarked(t)
                    }
                })
    }

    /**
     * Returns messages up to the given time, capped at limit, and delivers them to
     * onMessagesLoaded.
     */
    override fun loadNewer(time: Long, limit: Int) {
        Observable.create<List<BaiBianMessage>>({
            // The empty message only serves as the query anchor: it carries the session type and
            // the anchor timestamp.
            val imMessage = MessageBuilder.createEmptyMessage(AppConstants.typeId1100, SessionTypeEnum.P2P, time)
            // Searches backward from the anchor, stopping at sinceTime. sinceTime is the
            // construction time minus 5,356,800,000 ms, which is 62 days; the 1000L makes this
            // product a Long, because it would not fit in an Int.
            NIMClient.getService(MsgService::class.java).queryMessageListByTypes(msgTypes, imMessage, sinceTime, QueryDirectionEnum.QUERY_OLD, limit, false)
                    .setCallback(object : RequestCallback<List<IMMessage>> {
                        override fun onSuccess(param: List<IMMessage>) {
                            emitMessages(param)
                        }

                        // Filtering runs after the query, so a page can hold fewer than limit
                        // items. For example, with limit 20 and 5 of the results sent by the
                        // current account, the view gets 15.
                        private fun emitMessages(messageList: List<IMMessage>) {
                            // The check skips emitting once the subscriber has disposed, because
                            // the callback can arrive after cancellation.
                            if (!it.isDisposed()) {
                                val messages: ArrayList<BaiBianMessage> = ArrayList()
                                for (message in messageList) {
                                    val baiBianMessage = toBaiBianMessage(message)
                                    if (baiBianMessage != null) {
                                        messages.add(baiBianMessage)
                                    }
                                }
                                // The list is emitted even when it is empty, so the view is still
                                // told that loading finished.
                                it.onNext(messages)
                                it.onComplete()
                            }
                        }

                        // The numeric failure code is dropped, and the view sees only a localized
                        // message.
                        override fun onFailed(code: Int) {
                            if (!it.isDisposed()) {
                                it.onError(Throwable(StringHelper.getResourceString(R.string.get_notice_fail)))
                            }
                        }

                        override fun onException(exception: Throwable) {
                            if (!it.isDisposed()) {
                                it.onError(exception)
                            }
                        }
                    })

        }).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<List<BaiBianMessage>>(view) {
            override fun onNext(t: List<BaiBianMessage>) {
                onLoaded(t)
            }

            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                super.onSubscribe(d)
                disposables.addDisposable(d)
            }

            private fun onLoaded(t: List<BaiBianMessage>) {
                view.onMessagesLoaded(t)
            }
        })
    }

    override fun loadOlder(time: Long, limit: Int) {
        Observable.create<List<BaiBianMessage>>({
            // Subtracting 1 ms moves the anchor just before the given time. A caller that passes
            // the time of its oldest shown message therefore gets only strictly older messages.
            val imMessage = MessageBuilder.createEmptyMessage(AppConstants.typeId1100, SessionTypeEnum.P2P, time - 1)
            // Same backward query and 62-day floor as loadNewer. Only the anchor and the view
            // callback differ.
            NIMClient.getService(MsgService::class.java).queryMessageListByTypes(msgTypes, imMessage, sinceTime, QueryDirectionEnum.QUERY_OLD, limit, false)
                    .setCallback(object : RequestCallback<List<IMMessage>> {
                        override fun onSuccess(param: List<IMMessage>) {
                            emitMessages(param)
                        }

                        // Filtering rules match loadNewer, so a short page does not mean the
                        // history has run out.
                        private fun emitMessages(messageList: List<IMMessage>) {
                            if (!it.isDisposed()) {
                                val resultMessageList: ArrayList<BaiBianMessage> = ArrayList()
                                for (message in messageList) {
                                    val baiBianMessage = toBaiBianMessage(message)
                                    if (baiBianMessage != null) {
                                        resultMessageList.add(baiBianMessage)
                                    }
                                }
                                it.onNext(resultMessageList)
                                it.onComplete()
                            }
                        }

                        override fun onFailed(code: Int) {
                            if (!it.isDisposed()) {
                                it.onError(Throwable(StringHelper.getResourceString(R.string.get_notice_fail)))
                            }
                        }

                        override fun onException(exception: Throwable) {
                            if (!it.isDisposed()) {
                                it.onError(exception)
                            }
                        }
                    })
        }).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<List<BaiBianMessage>>(view) {
            override fun onNext(t: List<BaiBianMessage>) {
                onMoreLoaded(t)
            }

            // The subscription is tracked so dispose() can stop the callback after the view is
            // gone.
            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }

            private fun onMoreLoaded(t: List<BaiBianMessage>) {
                view.onMoreMessagesLoaded(t)
            }
        })

    }

    /**
     * Returns null for messages sent by the current account, for types other than text and custom,
     * and for custom messages whose attachment is not a MailMessage. Both loaders drop these null
     * results.
     */
    private fun toBaiBianMessage(message: IMMessage): BaiBianMessage? {
        if (message.fromAccount == currentAccount) {
            return null
        }
        // Only the text and custom branches can return a message. Every other path reaches the
        // final return null.
        when (message.msgType) {
            MsgTypeEnum.text -> {
                var link: String? = null
                var uriTitle: String? = null
                var uriName: String? = null
                val remoteExtension = message.remoteExtension
                val extraObj = remoteExtension?.get("extra")
                if (remoteExtension != null && extraObj != null) {
                    // Only a HashMap under "extra" is read. Any other map type or value leaves
                    // link, title and name null.
                    if (extraObj is HashMap<*, *>) {
                        if (extraObj["uri"] != null) {
                            // toString turns non-string values into text, for example the number 5
                            // becomes "5".
                            link = extraObj["uri"].toString()
                        }
                        if (extraObj["title"] != null) {
                            uriTitle = extraObj["title"].toString()
                        }
                        if (extraObj["uri_name"] != null) {
                            uriName = extraObj["uri_name"].toString()
                        }
                    }
                }

                // When "extra" has no title, the title falls back to the localized system notice
                // string.
                val baiBianMessage = BaiBianMessage(message.uuid, BaiBianMessage.getTypeText(), uriTitle
                        ?: StringHelper.getResourceString(R.string.system_notice), message.content, link, message.time)
                baiBianMessage.uriName = uriName
                return baiBianMessage

            }
            MsgTypeEnum.custom -> {
                val attachment = message.attachment
                // Custom messages with any other attachment class fall through to return null.
                if (attachment is MailMessage) {
                    var received = false
                    val localExtension = message.localExtension
                    if (localExtension != null) {
                        val otherData = localExtension["received"]
                        // Only a real Boolean counts. A string "true" leaves received false. This
                        // is the flag that MarkReceivedOnSubscribe writes.
                        if (otherData != null && otherData is Boolean) {
                            received = otherData
                        }
                    }

                    // When mailBean is null, the message content is used for both the title and
                    // the body.
                    val baiBianMessage = BaiBianMessage(message.uuid, BaiBianMessage.getTypeMail(),
                            attachment.mailBean?.title ?: message.content,
                            attachment.mailBean?.content ?: message.content, null, message.time)
                    val mailBean = attachment.mailBean
                    baiBianMessage.received = received
                    // The mail id, attachment and expiry are set only when mailBean exists.
                    // Otherwise they keep the defaults of BaiBianMessage.
                    if (mailBean != null) {
                        baiBianMessage.mailMsgId = mailBean.msg_id
                        baiBianMessage.attachment = mailBean.attchment
                        baiBianMessage.expiredAt = mailBean.expired_at
                    }
                    return baiBianMessage
                }
            }
            else -> {}
        }
        return null
    }


    /**
     * Cancels every query tracked so far. Callbacks that arrive later are skipped by the
     * isDisposed checks.
     */
    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Sets the local "received" flag on the stored messages with the given uuids. toBaiBianMessage
     * reads that flag back on the next load.
     */
    private class MarkReceivedOnSubscribe(private val msgList: List<String>) : ObservableOnSubscribe<List<String>> {
        override fun subscribe(it: ObservableEmitter<List<String>>) {
            val markedMsgList: ArrayList<String> = ArrayList()
            // A blocking lookup. Uuids with no stored message produce no entry and are skipped.
            val list = NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(msgList)
            for (msg in list) {
                markedMsgList.add(msg.uuid)
                var localExt = msg.localExtension
                // Creates a new map when the message has no local extension yet, so the put below
                // has a target.
                if (localExt == null) {
                    localExt = HashMap()
                }
                // Existing keys in the local extension are kept. Only "received" is added or
                // overwritten.
                localExt["received"] = true
                msg.localExtension = localExt
                // Each message is written back on its own, one store update per message found.
                NIMClient.getService(MsgService::class.java).updateIMMessage(msg)
            }
            // Emits the uuid list that was passed in, not markedMsgList.
            it.onNext(msgList)
            it.onComplete()
        }
    }
}
