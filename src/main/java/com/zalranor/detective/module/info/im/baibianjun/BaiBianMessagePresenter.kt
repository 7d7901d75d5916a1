/*
 * Loads system-notice messages from the NIM local message store for a BaiBianJun view and marks
 * mail messages as received, using RxJava observables that run on an IO thread and deliver to the
 * main thread. loadMessages and loadMoreMessages wrap the asynchronous queryMessageListByTypes
 * callback in Observable.create, convert each IMMessage with toBaiBianMessage and pass the
 * filtered list to the view. markReceived hands its work to MarkReceivedSubscribe. Every
 * subscription goes into one shared DisposableHolder, and dispose() releases them together. The
 * presenter registers itself with the view while it is being constructed.
 */
package com.zalranor.detective.module.info.im.baibianjun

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
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

class BaiBianMessagePresenter(val view: BaiBianJunContract.View2) : BaiBianJunContract.Presenter {

    private val netHelper = DisposableHolder()

    /**
     * Only text and custom messages are queried; toBaiBianMessage turns just these two types into
     * results.
     */
    private var msgTypes = arrayListOf(MsgTypeEnum.text, MsgTypeEnum.custom)

    /**
     * Read once when the presenter is created; toBaiBianMessage compares each sender against it to
     * drop messages this user sent.
     */
    private var currentAccount = UserPreferences.getInstance().userId

    private val repository = UserDataSource.getInstance(UserRemoteDataSource())

    init {
        view.setPresenter(this)
    }

    /**
     * 只查询最近62天的消息
     */
    private val baseTime = System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 62

    /**
     * Runs MarkReceivedSubscribe on the IO scheduler and hands the emitted uuid list to
     * view.onMailReceived on the main thread; onError is left to BaseObserver.
     */
    override fun markReceived(msgList: List<String>) {

        io.reactivex.Observable.create(MarkReceivedSubscribe(msgList)).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<List<String>>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: List<String>) {
                        view.onMailReceived(t)
                    }
                })
    }

    /**
     * Queries up to count text and custom messages older than time, back to baseTime, and passes
     * them to onMessagesLoaded. baseTime is 62 days before the presenter was created: 62 ×
     * 86,400,000 = 5,356,800,000 ms, which exceeds Int range and needs the 1000L literal. Own
     * messages and unsupported types are dropped after the query, so the list can be shorter than
     * count even when more history exists.
     */
    override fun loadMessages(time: Long, count: Int) {
        io.reactivex.Observable.create(object : ObservableOnSubscribe<List<BaiBianMessage>> {
            override fun subscribe(emitter: ObservableEmitter<List<BaiBianMessage>>) {
                // The empty P2P message only anchors the query; its timestamp sets where the
                // backward search starts.
                val anchorMsg = MessageBuilder.createEmptyMessage(AppConstants.typeId1001, SessionTypeEnum.P2P, time)
                NIMClient.getService(MsgService::class.java)
                        .queryMessageListByTypes(msgTypes, anchorMsg, baseTime, QueryDirectionEnum.QUERY_OLD, count, false)
                        .setCallback(object : RequestCallback<List<IMMessage>> {
                            override fun onSuccess(messageList: List<IMMessage>) {
                                // The SDK callback can arrive after the subscription was disposed,
                                // so each callback checks first and emits nothing to a disposed
                                // observer.
                                if (!emitter.isDisposed) {
                                    val ret = mutableListOf<BaiBianMessage>()
                                    for (one in messageList) {
                                        val bbMsg = one.toBaiBianMessage()
                                        if (bbMsg != null) {
                                            ret.add(bbMsg)
                                        }
                                    }
                                    emitter.onNext(ret)
                                    emitter.onComplete()
                                }
                            }

                            override fun onFailed(p0: Int) {
                                if (!emitter.isDisposed) {
                                    // The numeric error code is discarded; subscribers only see
                                    // the get_notice_fail string resource.
                                    emitter.onError(Throwable(StringHelper.getResourceString(R.string.get_notice_fail)))
                                }
                            }

                            override fun onException(throwable: Throwable) {
                                if (!emitter.isDisposed) {
                                    emitter.onError(throwable)
                                }

                            }
                        })

            }

        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<List<BaiBianMessage>>(view) {
                    override fun onSubscribe(d: Disposable) {
                        // Unlike the other two subscriptions, this one calls the single-argument
                        // onSubscribe of BaseObserver.
                        super.onSubscribe(d)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: List<BaiBianMessage>) {
                        view.onMessagesLoaded(t)
                    }
                })
    }

    override fun loadMoreMessages(time: Long, count: Int) {
        io.reactivex.Observable.create(object : ObservableOnSubscribe<List<BaiBianMessage>> {

            override fun subscribe(emitter: ObservableEmitter<List<BaiBianMessage>>) {
                // Anchors one millisecond earlier than loadMessages would for the same time, e.g.
                // time 5000 anchors at 4999, so paging from a loaded message's time starts just
                // below it rather than at it.
                val anchorMsg = MessageBuilder.createEmptyMessage(AppConstants.typeId1001, SessionTypeEnum.P2P, time - 1)
                NIMClient.getService(MsgService::class.java).queryMessageListByTypes(msgTypes, anchorMsg, baseTime, QueryDirectionEnum.QUERY_OLD, count, false)
                        .setCallback(object : RequestCallback<List<IMMessage>> {
                            override fun onSuccess(messageList: List<IMMessage>) {
                                if (!emitter.isDisposed) {
                                    val ret = mutableListOf<BaiBianMessage>()
                                    for (one in messageList) {
                                        val bbMsg = one.toBaiBianMessage()
                                        if (bbMsg != null) {
                                            ret.add(bbMsg)
                                        }
                                    }
                                    emitter.onNext(ret)
                                    emitter.onComplete()
                                }
                            }

                            override fun onFailed(code: Int) {
                                if (!emitter.isDisposed) {
                                    emitter.onError(Throwable(StringHelper.getResourceString(R.string.get_notice_fail)))
                                }
                            }

                            override fun onException(exception: Throwable) {
                                if (!emitter.isDisposed) {
                                    emitter.onError(exception)
                                }
                            }
                        })


            }

        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<List<BaiBianMessage>>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: List<BaiBianMessage>) {
                        view.onMoreMessagesLoaded(t)
                    }
                })


    }

    /**
     * 转换为百变君消息，自己发送的或不支持的类型返回null
     */
    private fun IMMessage.toBaiBianMessage(): BaiBianMessage? {
        // Messages sent by the current account are never shown, whatever their type.
        if (this.fromAccount == currentAccount) {
            return null
        }
        when (this.msgType) {
            MsgTypeEnum.text -> {
                var uriStr: String? = null
                var titleStr: String? = null
                var uriNameStr: String? = null
                // The extra entry of the remote extension supplies title, link and link name; it
                // is read only when it is a HashMap, otherwise all three stay null.
                val extra = this.remoteExtension?.get("extra")
                if (extra != null) {
                    if (extra is HashMap<*, *>) {
                        uriStr = extra["uri"]?.toString()
                        titleStr = extra["title"]?.toString()
                        uriNameStr = extra["uri_name"]?.toString()
                    }
                }
                // A missing title falls back to the system_notice resource, e.g. a text message
                // without extra gets that title, its content as body and no link.
                return BaiBianMessage(
                        this.uuid,
                        BaiBianMessage.getTypeText(),
                        titleStr ?: StringHelper.getResourceString(R.string.system_notice),
                        this.content,
                        uriStr, this.time)
                        .apply { uriName = uriNameStr }
            }
            MsgTypeEnum.custom -> {
                val attach = this.attachment
                // Custom messages whose attachment is not a MailMessage skip this branch and reach
                // the final return null.
                if (attach is MailMessage) {
                    var received = false

                    val localExtension = this.localExtension
                    if (localExtension != null) {
                        // received becomes true only when a Boolean true is stored under this key,
                        // as MarkReceivedSubscribe writes; a missing or non-Boolean value counts
                        // as not received.
                        val rObj = localExtension["received"]
                        if (rObj != null && rObj is Boolean) {
                            received = rObj
                        }
                    }

                    // If mailBean is null, the message content is used as both title and body and
                    // the mail-specific fields stay unset.
                    return BaiBianMessage(
                            this.uuid,
                            BaiBianMessage.getTypeMail(),
                            attach.mailBean?.title ?: this.content,
                            attach.mailBean?.content ?: this.content, null, this.time
                    ).apply {
                        this.received = received
                        attach.mailBean?.let {
                            mailMsgId = it.msg_id
                            this.attachment = it.attchment
                            this.expiredAt = it.expired_at
                        }
                    }
                }
            }
            else -> {
                return null
            }
        }
        return null
    }

    /**
     * Disposes every subscription registered by the load and mark methods, so later SDK callbacks
     * find a disposed emitter and emit nothing.
     */
    override fun dispose() {
        netHelper.dispose()
    }
}
