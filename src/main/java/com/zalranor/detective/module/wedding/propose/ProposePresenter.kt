/*
 * Presenter for the proposal screen. Each REST request runs on an IO thread and delivers to the
 * matching show method on the main thread. The subscriptions are held in netHelper, so dispose
 * cancels them along with the socket. A separate WebSocket stream carries live proposal messages:
 * connect opens it once, text and binary frames are answered or parsed to JSON, and disconnect
 * closes it and clears both references so a later connect can reopen it.
 */
package com.zalranor.detective.module.wedding.propose

import com.velvivik.base.AppConstants
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.dhh.websocket.Config
import com.dhh.websocket.RxWebSocket
import com.dhh.websocket.WebSocketSubscriber
import com.google.gson.Gson
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.ProposeBean
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl
import com.zalranor.detective.model.source.response.ProposeInfoRes
import com.zalranor.detective.model.source.response.ProposeStartRes
import com.zalranor.detective.model.source.response.SelectRingRes
import com.zalranor.detective.model.source.response.UriResponse
import com.zalranor.detective.model.source.response.WedSocketInfo
import com.zalranor.detective.utils.log.LogHelper
import okhttp3.OkHttpClient
import okhttp3.WebSocket
import okio.ByteString
import java.util.concurrent.TimeUnit

/**
 * @description: 求婚
 **/

class ProposePresenter(val view: ProposeContract.View2) : ProposeContract.Presenter {

    /**
     * The socket is closed before pending requests are cancelled, so one call ends all activity
     * from this presenter.
     */
    override fun dispose() {
        disconnect()
        netHelper.dispose()
    }

    /**
     * The subscriber and the open socket are tracked separately. The subscriber exists as soon as
     * openSocket runs, but socket is set only once onOpen fires.
     */
    private var wsListener: WebSocketSubscriber? = null
    private var socket: WebSocket? = null

    private val netHelper: DisposableHolder = DisposableHolder()
    private val repository = WeddingRepositoryImpl.getInstance(WeddingRemoteSource())

    init {
        // The presenter hands itself to the view during construction, so the view has it before
        // making any request.
        view.onSuccess2(this)
        // This runs on every construction, so each new presenter sets the RxWebSocket config
        // again, with a 100-second ping and a 2-second reconnect, before any connect.
        val okHttpClient = OkHttpClient.Builder().pingInterval(100, TimeUnit.SECONDS).build()
        RxWebSocket.setConfig(Config.Builder().setClient(okHttpClient)
                .setShowLog(false, "detective")
                .setReconnectInterval(2, TimeUnit.SECONDS)
                .build())
    }

    override fun selectRing(bean: ProposeBean) {
        repository.selectRing(bean).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<SelectRingRes>(netHelper, view) {
                    override fun onNext(t: SelectRingRes) {
                        view.showSelectRing(t)
                    }
                })


    }

    //求婚信息
    override fun loadProposeInfo(proposeId: String) {
        repository.getProposeInfo(proposeId).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<ProposeInfoRes>(netHelper, view) {
                    override fun onNext(t: ProposeInfoRes) {
                        view.showProposeInfo(t)
                    }
                })
    }

    override fun startPropose(isJump: Boolean) {
        // Unlike the other requests, this one uses BaseObserver, which is why onSubscribe below
        // must register the disposable itself.
        repository.getProposeStart()
                .compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<ProposeStartRes>(view) {
                    override fun onNext(t: ProposeStartRes) {
                        view.showProposeStart(t)
                    }

                    // Loading display is shown only when not jumping, and the subscription is
                    // still tracked so dispose can cancel it.
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, !isJump)
                        netHelper.addDisposable(d)
                    }

                })
    }

    override fun loadUri() {
        repository.checkWeddingBook().compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<UriResponse>(netHelper, view) {
                    override fun onNext(t: UriResponse) {
                        view.showUri(t)
                    }
                })
    }

    override fun connect() {
        // This is a worked case. If the listener subscribed but onOpen never fired, socket is
        // still null, so the old listener is disposed first and a fresh one is opened. Two
        // subscribers therefore never stream at once.
        if (socket == null || wsListener == null) {
            wsListener?.dispose()
            openSocket()
        }
    }

    override fun disconnect() {
        // Code 1000 is the WebSocket normal-closure status.
        socket?.close(1000, null)
        socket = null
        wsListener?.dispose()
        wsListener = null
    }

    fun openSocket() {
        // The debug flag picks the development or production host. Both use the same stream path
        // and query.
        val url = if (AppConstants.httpDebugMode) "ws://socket-dev.example:9443" else "wss://socket.example:9443"

        val builder = StringBuilder(url)
                .append("/stream?streams=")
                .append("propose")

        // wsListener is assigned before subscribing, so connect and disconnect can see and dispose
        // it even if the connection never opens.
        wsListener = object : WebSocketSubscriber() {
            override fun onOpen(mWebSocket: WebSocket) {
                super.onOpen(mWebSocket)
                socket = mWebSocket
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                LogHelper.logError("onError ${e.message}")
            }

            override fun onMessage(text: String) {
                super.onMessage(text)
                // A literal "ping" frame is answered with "pong". Before onOpen the socket is
                // null, so the reply is skipped.
                if ("ping" == text) {
                    socket?.send("pong")
                } else {
                    parseInfo(text)
                }
            }

            override fun onClose() {
                super.onClose()
                LogHelper.logError("onClose")
            }

            // Binary frames are decoded as UTF-8 and routed through the text handler, so a binary
            // ping is also answered and binary JSON is parsed the same way.
            override fun onMessage(byteString: ByteString) {
                super.onMessage(byteString)
                onMessage(byteString.utf8())
            }
        }

        val server = RxWebSocket.get(builder.toString())
        server.subscribe(wsListener!!)

    }

    /**
     * Each non-ping frame is read as a WedSocketInfo envelope, and only its data part is passed to
     * the view. A malformed frame throws inside the try, is printed, and is dropped without
     * reaching the view.
     */
    private fun parseInfo(s: String) {
        try {
            val wedSocketInfo = Gson().fromJson<WedSocketInfo>(s, WedSocketInfo::class.java)
            view.showSocketMessage(wedSocketInfo.data)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
