/*
 * Loads fan notifications from the instant-messaging history of the peer account
 * `AppConstants.typeId1004` and hands them to the view. Each fetch wraps the callback-based
 * `pullMessageHistory` call in an `Observable`. It keeps only custom messages whose attachment
 * `type` is "1" and turns their `extra.data` JSON into `FansNotifyBean` objects stamped with the
 * message time. The result is delivered on the main thread, either as a fresh list or as a page to
 * append. Every subscription is collected in `disposables`, so `dispose()` cancels any request
 * still in flight.
 */
package com.zalranor.detective.module.info.userinfo.fansnotify

import com.velvivik.base.AppConstants
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.google.gson.Gson
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.FansNotifyBean
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import java.util.ArrayList

class FansNotifyPresenter(val view: FansNotifyContract.FansNotifyView) : FansNotifyContract.FansNotifyPresenter {
    /**
     * Holds the subscription of every fetch; `dispose()` clears them all at once.
     */
    val disposables = DisposableHolder()

    init {
        // The presenter passes itself to the view during construction, before any fetch can run.
        view.onSuccess2(this)
    }

    override fun dispose() {
        // Once this runs, `emitter.isDisposed` turns true, so the message-service callbacks below
        // drop any late result instead of emitting it.
        disposables.dispose()
    }

    override fun fetchNotifies(count: Int) {
        // Anchors the history pull at the current time, so the first page holds the newest `count`
        // messages.
        val observable = Observable.create(ObservableOnSubscribe<List<FansNotifyBean>> { emitter ->
            val message = MessageBuilder.createEmptyMessage(AppConstants.typeId1004, SessionTypeEnum.P2P, System.currentTimeMillis())
            NIMClient.getService(MsgService::class.java)
                    .pullMessageHistory(message, count, false)
                    .setCallback(object : RequestCallback<List<IMMessage>> {
                        override fun onSuccess(messageList: List<IMMessage>) {
                            // Skips all parsing when the subscriber is already gone.
                            if (!emitter.isDisposed) {
                                val gson = Gson()
                                val notifyList = ArrayList<FansNotifyBean>()
                                // `count` limits the raw messages, not the beans, so with a count
                                // of 20 and 3 non-custom messages the list holds at most 17
                                // entries.
                                for (messageBean in messageList) {
                                    // Any malformed message is caught per item and skipped, so one
                                    // bad attachment never fails the whole page.
                                    try {
                                        // custom attachments of type "1" carry the notify bean in extra.data
                                        if (messageBean.msgType == MsgTypeEnum.custom) {
                                            if (messageBean.attachment != null) {
                                                val jsonObject = JSONObject(messageBean.attachment.toJson(false))
                                                // In org.json, a missing "extra", "type" or "data"
                                                // key throws rather than returning null, and the
                                                // catch below skips that message.
                                                val any = jsonObject.get("extra")
                                                if (any != null && "1" == jsonObject.getString("type")) {
                                                    val jsonFonNotifyBean = JSONObject(any.toString()).get("data")
                                                    if (jsonFonNotifyBean != null) {
                                                        val notifyBean = gson.fromJson(jsonFonNotifyBean.toString(), FansNotifyBean::class.java)
                                                        // The bean takes its time from the message itself,
                                                        // and that time is what the caller passes to
                                                        // `fetchMoreNotifies` as the next anchor.
                                                        notifyBean.time = messageBean.time
                                                        notifyList.add(notifyBean)
                                                    }

                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                                // Emits the list even when it is empty, so the view is still told
                                // that nothing matched.
                                emitter.onNext(notifyList)
                                emitter.onComplete()
                            }
                        }

                        override fun onFailed(code: Int) {
                            if (!emitter.isDisposed) {
                                // Drops the numeric error code and reports only a localized
                                // message string.
                                emitter.onError(Throwable(StringHelper.getResourceString(R.string.get_notice_fail)))
                            }
                        }

                        override fun onException(throwable: Throwable) {
                            if (!emitter.isDisposed) {
                                if (throwable.cause != null) {
                                    // Forwards the underlying cause when there is one; otherwise
                                    // the original throwable is replaced by a generic one.
                                    emitter.onError(throwable.cause!!)
                                } else {
                                    emitter.onError(Throwable("error"))
                                }
                            }
                        }
                    })
        })
        // Subscribes on the IO scheduler and observes on the main thread, so `showNotifies` can
        // safely touch views.
        observable.compose(RxSchedulers.ioToMainThread())
                .subscribe((object : BaseObserver<List<FansNotifyBean>>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Registering here lets `dispose()` cancel the request later.
                        disposables.addDisposable(d)
                    }

                    override fun onNext(messageList: List<FansNotifyBean>) {
                        this@FansNotifyPresenter.view.showNotifies(messageList)
                    }
                }))
    }

    /**
     * Pages backwards through the history, using `time` as the anchor (normally the time of the
     * oldest bean shown). The parsing and error handling are the same as in `fetchNotifies`.
     */
    override fun fetchMoreNotifies(count: Int, time: Long) {
        val observable = Observable.create(ObservableOnSubscribe<List<FansNotifyBean>> { emitter ->
            val message = MessageBuilder.createEmptyMessage(AppConstants.typeId1004, SessionTypeEnum.P2P, time)
            NIMClient.getService(MsgService::class.java)
                    .pullMessageHistory(message, count, false)
                    .setCallback(object : RequestCallback<List<IMMessage>> {
                        override fun onSuccess(messageList: List<IMMessage>) {
                            if (!emitter.isDisposed) {
                                val gson = Gson()
                                val notifyList = ArrayList<FansNotifyBean>()
                                for (messageBean in messageList) {
                                    try {
                                        // custom attachments of type "1" carry the notify bean in extra.data
                                        if (messageBean.msgType == MsgTypeEnum.custom) {
                                            if (messageBean.attachment != null) {
                                                val jsonObject = JSONObject(messageBean.attachment.toJson(false))
                                                val any = jsonObject.get("extra")
                                                if (any != null && "1" == jsonObject.getString("type")) {
                                                    val jsonFonNotifyBean = JSONObject(any.toString()).get("data")
                                                    if (jsonFonNotifyBean != null) {
                                                        val notifyBean = gson.fromJson(jsonFonNotifyBean.toString(), FansNotifyBean::class.java)
                                                        notifyBean.time = messageBean.time
                                                        notifyList.add(notifyBean)
                                                    }

                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                                emitter.onNext(notifyList)
                                emitter.onComplete()
                            }
                        }

                        override fun onFailed(code: Int) {
                            if (!emitter.isDisposed) {
                                emitter.onError(Throwable(StringHelper.getResourceString(R.string.get_notice_fail)))
                            }
                        }

                        override fun onException(throwable: Throwable) {
                            if (!emitter.isDisposed) {
                                if (throwable.cause != null) {
                                    emitter.onError(throwable.cause!!)
                                } else {
                                    emitter.onError(Throwable("error"))
                                }
                            }
                        }
                    })
        })
        observable.compose(RxSchedulers.ioToMainThread())
                .subscribe((object : BaseObserver<List<FansNotifyBean>>(view) {
                    override fun onSubscribe(d: Disposable) {
                        // Unlike `fetchNotifies`, this passes `false` to the base observer's
                        // subscribe hook.
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(messageList: List<FansNotifyBean>) {
                        // Hands the page to the view as an append, not a replacement.
                        this@FansNotifyPresenter.view.showMoreNotifies(messageList)
                    }
                }))
    }
}
