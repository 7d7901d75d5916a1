/*
 * Drives a chest panel screen: each load method runs one repository request on an IO thread, takes
 * the result on the main thread and hands it to the view, sometimes after reshaping it.
 * connectStream opens a websocket to two streams, answers text pings and turns each JSON frame
 * into either a lucky payload or a new record for the view. Request subscriptions are collected in
 * one DisposableHolder, and the socket and its subscriber are kept as fields, so dispose() can
 * tear everything down together. connectStream and the load methods can be called in any order;
 * dispose() is meant to come last.
 */
package com.zalranor.detective.module.info.pannel.fragments.pannelchest.chestgroup

import com.velvivik.base.AppConstants
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.dhh.websocket.Config
import com.dhh.websocket.RxWebSocket
import com.dhh.websocket.WebSocketSubscriber
import com.google.gson.Gson
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.ShowPropBean
import com.zalranor.detective.model.source.bean.scoketbean.LuckyStreamBean
import com.zalranor.detective.model.source.remote.ChestRemoteSource
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.ChestRepository
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.ChestGroupResponse
import com.zalranor.detective.model.source.response.ChestPayloadResponse
import com.zalranor.detective.model.source.response.ChestRecordListResponse
import com.zalranor.detective.model.source.response.ChestRecordResponse
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardItemDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardResponse
import com.zalranor.detective.model.source.response.PropPreviewResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.WebSocket
import okio.ByteString

class ChestGroupPresenter(val view: ChestGroupContract.ChestGroupView) : ChestGroupContract.Presenter {

    /**
     * The chest repository is built with setInstance, while prop and user data come from
     * dispose.
     */
    private val chestRepository: ChestRepository = ChestRepository.setInstance(ChestRemoteSource())
    /**
     * Prop previews for reward items are fetched through this repository in loadPropPreview.
     */
    private val propRepository = PropRepository.getInstance(PropRemoteSource())
    /**
     * Supplies the current user's info, which loadUserInfo shows as the wallet.
     */
    private val userRepository = UserDataSource.getInstance(UserRemoteDataSource())

    /**
     * Holds the subscription of every request started here so that dispose() can cancel any still
     * pending.
     */
    private val compositeDisposable = DisposableHolder()


    /**
     * Kept so dispose() can stop the websocket subscription; null until connectStream runs.
     */
    private var socketListener: WebSocketSubscriber? = null
    /**
     * Assigned in onOpen, so it stays null until the connection is open, and pong replies are
     * silently skipped before then.
     */
    var socket: WebSocket? = null
    private val gson = Gson()
    /**
     * The debug flag chooses a test or a production host, and the query string subscribes to the
     * two stream names that parseStreamMessage switches on.
     */
    private val streamUrl = (if (AppConstants.httpDebugMode) "ws://stream-test.service.example:9443" else "wss://stream.service.example:9443") + "/stream?streams=chestTaskLucky/chestTaskRecord"

    init {
        // Registers with the view at construction so the view can call back into this presenter
        // straight away.
        view.setPresenter(this)
    }

    override fun getDisposables(): DisposableHolder {
        return compositeDisposable
    }

    override fun loadUserInfo() {
        // Unlike the other loads, the holder is passed to CallbackObserver directly rather than
        // added in an onSubscribe override.
        userRepository.myInfo.compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<UserDetailInfoResponse>(compositeDisposable, view) {
            override fun onSuccess(t: UserDetailInfoResponse) {
                view.showUserWallet(t)
            }
        })
    }

    override fun connectStream() {
        // The global RxWebSocket config is set before get(), so the 100-second OkHttp ping and the
        // 2-second reconnect interval apply to this connection.
        RxWebSocket.setConfig(Config.Builder()
                .setClient(OkHttpClient.Builder()
                        .pingInterval(100, TimeUnit.SECONDS)
                        .build()
                )
                .setShowLog(false, "detective")
                .setReconnectInterval(2, TimeUnit.SECONDS)
                .build()
        )
        val wsObservable = RxWebSocket.get(streamUrl)
        socketListener = object : WebSocketSubscriber() {
            override fun onOpen(mWebSocket: WebSocket) {
                super.onOpen(mWebSocket)
                socket = mWebSocket
            }

            override fun onMessage(text: String) {
                super.onMessage(text)
                // The server's text "ping" is answered with "pong" and never reaches the JSON
                // parser.
                if ("ping" == text) {
                    socket?.send("pong")
                    return
                }
                parseStreamMessage(text)
            }

            override fun onMessage(byteString: ByteString) {
                super.onMessage(byteString)
                // Binary frames are decoded as UTF-8 and routed through the text handler, so pings
                // and JSON take the same path whichever frame type carries them.
                onMessage(byteString.utf8())
            }
        }
        wsObservable
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(socketListener!!)
        socketListener!!.onComplete()
    }

    private fun parseStreamMessage(msg: String) {
        try {
            // Frames without a brace cannot be JSON objects and are dropped before Gson sees them.
            if (!msg.contains("{")) return
            val streamBean = gson.fromJson(msg, LuckyStreamBean::class.java)
            when (streamBean.stream) {
                "chestTaskLucky" -> {
                    streamBean.data?.let {
                        // The data field is written back to JSON and read again, which binds
                        // whatever Gson first produced for it to the concrete payload class.
                        val payload: ChestPayloadResponse = gson.fromJson<ChestPayloadResponse>(gson.toJson(it), ChestPayloadResponse::class.java)
                        view.onLuckyPayload(payload)
                    }
                }
                "chestTaskRecord" -> {
                    streamBean.data?.let {
                        val record: ChestRecordResponse = gson.fromJson<ChestRecordResponse>(gson.toJson(it), ChestRecordResponse::class.java)
                        view.addRecord(record)
                    }
                }
            }
        } catch (e: Exception) {
            // Any parse failure is caught here, printed and reported to Bugly, so one malformed
            // frame does not end the socket subscriber.
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }

    }

    override fun loadChestRecords() {
        chestRepository.getChestRecords()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<ChestRecordListResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        // Adding the request to the holder lets dispose() cancel it if the screen
                        // closes first.
                        compositeDisposable.addDisposable(d)
                    }

                    override fun onSuccess(t: ChestRecordListResponse) {
                        // Only the first ten records are kept; a list of 25 becomes items 0 to 9,
                        // and a list of 10 or fewer is passed through unchanged.
                        if (t.items.size > 10) {
                            t.items = t.items.subList(0, 10)
                        }
                        view.showRecordList(t)
                    }



                })

    }

    override fun loadChestGroup(groupId: String?) {
        chestRepository.getChestPanel(groupId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<ChestGroupResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        compositeDisposable.addDisposable(d)
                    }

                    override fun onSuccess(t: ChestGroupResponse) {
                        // A two-item list is repeated so it holds four entries
                        if (t.items.size == 2) {
                            // With items [a, b] the list becomes [a, b, a, b]; lists of any other
                            // size, including empty ones, reach the view unchanged.
                            t.items.addAll(t.items)
                        }
                        view.showChestGroup(t)
                    }

                })

    }

    override fun loadLuckyBoxDetail(chestId: Int) {
        chestRepository.getChestDetail(chestId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<LuckyBoxDetailResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        compositeDisposable.addDisposable(d)
                    }

                    override fun onSuccess(t: LuckyBoxDetailResponse) {
                        view.showLuckyBoxDetail(t)
                    }
                })
    }

    override fun loadLuckyBoxReward(chestId: Int, times: Int) {
        // times is forwarded as given to openChest, and the response goes straight to the reward
        // dialog.
        chestRepository.openChest(chestId, times)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<LuckyBoxRewardResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        compositeDisposable.addDisposable(d)
                    }

                    override fun onSuccess(response: LuckyBoxRewardResponse) {
                        view.showRewardDialog(response)
                    }
                })

    }

    override fun loadPropPreview(item: LuckyBoxRewardItemDetailResponse) {
        // The prop id is sent as a string, and both other arguments are null.
        propRepository.getPropPreview(item.prop_id.toString(), null, null)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PropPreviewResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        compositeDisposable.addDisposable(d)
                    }

                    override fun onSuccess(t: PropPreviewResponse) {
                        // propId always comes from the reward item, whichever branch fills in the
                        // rest.
                        val propDataBean = ShowPropBean()
                        propDataBean.propId = item.prop_id.toString()
                        // The preview's cosplay data is used only when has_preview equals 1 and
                        // cosplay is present; otherwise name, image and description come from the
                        // reward item itself, and type is left unset.
                        if (t.has_preview == 1 && t.cosplay != null) {
                            propDataBean.type = t.cosplay!!.cate
                            propDataBean.propName = t.cosplay!!.name
                            propDataBean.propImage = t.cosplay!!.gif
                            propDataBean.propDes = t.cosplay!!.description
                        } else {
                            propDataBean.propName = item.name
                            propDataBean.propImage = item.image
                            propDataBean.propDes = item.description
                        }
                        view.showPropDialog(propDataBean)
                    }
                })
    }

    override fun dispose() {
        // Pending requests are cancelled first, then the socket is closed with 1000, the
        // normal-closure status, and finally the subscriber is disposed so it stops receiving
        // events.
        compositeDisposable.dispose()
        socket?.close(1000, null)
        socketListener?.dispose()
    }

}
