/*
 * Loads the chest panel's data and keeps a websocket open for live chest events. The four load
 * methods each make one request on the IO scheduler and pass the result to the matching view
 * method, with their subscriptions held in disposables. refresh repeats only the user and fragment
 * loads. subscribeChestEvents opens the stream, answers pings and routes each message by its
 * stream name to dispatchPayload or showRecord. dispose cancels the requests, closes the socket
 * and disposes the stream subscriber.
 */
package com.zalranor.detective.module.info.pannel.fragments.pannelchest

import com.dhh.websocket.RxWebSocket
import com.dhh.websocket.WebSocketSubscriber
import com.google.gson.Gson
import com.velvivik.base.AppConstants
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.scoketbean.LuckyStreamBean
import com.zalranor.detective.model.source.remote.ChestRemoteSource
import com.zalranor.detective.model.source.remote.FragmentRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.ChestRepository
import com.zalranor.detective.model.source.remote2.FragmentRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.ChestGroupResponse
import com.zalranor.detective.model.source.response.ChestPayloadResponse
import com.zalranor.detective.model.source.response.ChestRecordListResponse
import com.zalranor.detective.model.source.response.ChestRecordResponse
import com.zalranor.detective.model.source.response.FragmentsResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import okhttp3.WebSocket

class PannelChestPresenter(val view: PannelChestContract.View) : PannelChestContract.Presenter {

    private val chestRepository = ChestRepository.getInstance(ChestRemoteSource())
    private val fragmentRepository = FragmentRepository.getInstance(FragmentRemoteSource())
    private val userRepository = UserDataSource.getInstance(UserRemoteDataSource())
    private val disposables = DisposableHolder()
    private val gson = Gson()
    /**
     * Kept so that dispose can end the stream subscription.
     */
    private var socketListener: WebSocketSubscriber? = null
    /**
     * Null until the socket opens; until then pings go unanswered and dispose has no socket to
     * close.
     */
    private var socket: WebSocket? = null

    /** The same two streams the chest group pages listen to. */
    private val streamUrl = (if (AppConstants.httpDebugMode) "ws://stream-test.service.example:9443" else "wss://stream.service.example:9443") + "/stream?streams=chestTaskLucky/chestTaskRecord"

    init {
        view.setPresenter(this)
    }

    override fun loadUserInfo() {
        // CallbackObserver is given the disposables holder and the view; only onSuccess is handled
        // here.
        userRepository.myInfo.compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<UserDetailInfoResponse>(disposables, view) {
            override fun onSuccess(t: UserDetailInfoResponse) {
                view.showUserDetail(t)
            }
        })
    }

    override fun loadFragments() {
        fragmentRepository.getFragmentsView().compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<FragmentsResponse>(disposables, view) {
            override fun onSuccess(t: FragmentsResponse) {
                view.showFragments(t)
            }
        })
    }

    override fun loadChestGroups() {
        chestRepository.getChestPanel(null).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<ChestGroupResponse>(disposables, view) {
            override fun onSuccess(t: ChestGroupResponse) {
                view.showChestGroups(t)
            }
        })
    }

    override fun loadRecordList() {
        chestRepository.getChestRecords(null).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<ChestRecordListResponse>(disposables, view) {
            override fun onSuccess(t: ChestRecordListResponse) {
                view.showRecordList(t)
            }
        })
    }

    /**
     * Lucky hits go to every chest page through dispatchPayload, records to the broadcast.
     */
    override fun subscribeChestEvents() {
        socketListener = object : WebSocketSubscriber() {
            override fun onOpen(webSocket: WebSocket) {
                super.onOpen(webSocket)
                // Kept so the message handler can reply and dispose can close the connection.
                socket = webSocket
            }

            override fun onMessage(text: String) {
                super.onMessage(text)
                // A bare "ping" is a keepalive: it is answered with "pong" and not parsed.
                if ("ping" == text) {
                    socket?.send("pong")
                    return
                }
                // Any other text without a brace is not treated as JSON and is dropped.
                if (!text.contains("{")) return
                val streamBean = gson.fromJson(text, LuckyStreamBean::class.java)
                // A message with no data object is dropped before its stream name is checked.
                val data = streamBean.data ?: return
                // data is serialized back to JSON and parsed into the type its stream name
                // selects; stream names other than these two are ignored.
                when (streamBean.stream) {
                    "chestTaskLucky" -> view.dispatchPayload(gson.fromJson(gson.toJson(data), ChestPayloadResponse::class.java))
                    "chestTaskRecord" -> view.showRecord(gson.fromJson(gson.toJson(data), ChestRecordResponse::class.java))
                }
            }
        }
        // The subscriber, not the Rx chain, receives the open and message events; it is not added
        // to disposables.
        RxWebSocket.get(streamUrl).compose(RxSchedulers.ioToMainThread()).subscribe(socketListener!!)
    }

    /** After a chest is opened the wallet and the fragments change. */
    override fun refresh() {
        loadUserInfo()
        loadFragments()
    }

    override fun dispose() {
        disposables.dispose()
        // 1000 is the WebSocket close code for a normal closure.
        socket?.close(1000, null)
        // Disposed after the close call, so the socket is asked to close before the subscription
        // ends.
        socketListener?.dispose()
    }
}
