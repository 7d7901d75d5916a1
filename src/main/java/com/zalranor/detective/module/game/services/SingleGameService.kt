/*
 * Game service for single-player mode, built on GameStreamService. onHeartbeatFailed sends one
 * heartbeat request through a stub created with a 3000 timeout. When the server answers with
 * status code 1, it disposes the inherited heartbeatDisposable. checkPlaybook wraps a gRPC
 * checkPlaybook call in an Observable through PlaybookCheckSource, runs it on IO and passes each
 * ResultInfo to a RoomCallback on the main thread. Its subscription is stored in the service's
 * disposables.
 */
package com.zalranor.detective.module.game.services

import android.content.Context
import android.content.Intent
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.CommonProto
import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.Single
import com.zalranor.detective.model.callback.RoomCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.rpc.ErrorObserver
import com.zalranor.detective.model.rpc.SafeObserver
import com.zalranor.detective.model.rpc.StubFactory
import com.zalranor.detective.utils.log.LogHelper
import io.grpc.stub.StreamObserver
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 单机模式下游戏服务
 */
open class SingleGameService : GameStreamService() {
    companion object {
        fun newIntent(context: Context) = Intent(context, SingleGameService::class.java)
    }

    override fun onHeartbeatFailed(roomId: String) {
        //发送心跳，状态码为1时结束心跳
        val request = CommonProto.HeartbeatRequest.newBuilder().setCid(roomId).setTs(System.currentTimeMillis() / 1000).build()
        StubFactory.createFutureStubWithTimeout(3000).heartbeat(request,

                object : StreamObserver<CommonProto.GeneralResponse> {
                    override fun onNext(value: CommonProto.GeneralResponse) {
                        // Only code 1 stops the heartbeat; other codes leave heartbeatDisposable
                        // running and are just logged.
                        if (value.status.code == 1) {
                            heartbeatDisposable?.apply {
                                if (!this.isDisposed()) this.dispose()
                            }
                        }
                        LogHelper.logErrorWithTag("single heartBeat", "onNext" + value.status.code)
                    }

                    // Failures are only logged; heartbeatDisposable is not touched, so heartbeats
                    // go on.
                    override fun onError(t: Throwable) {
                        LogHelper.logErrorWithTag("single heartBeat", "onError" + ErrorHandler.toApiException(ErrorHandler.ServerException(t)).message)
                    }

                    override fun onCompleted() {
                    }
                })

    }

    /**
     * 角色本判定
     */
    open fun checkPlaybook(checkPlaybookRequest: Single.CheckPlaybookRequest, checkPlaybookListener: RoomCallback) {
        val checkObserver = object : ErrorObserver<DetectiveProtos.ResultInfo>(this) {
            override fun onNext(response: DetectiveProtos.ResultInfo) {
                checkPlaybookListener.onResult(response)
            }

            // Registers the subscription with the service's disposables so it is cancelled with
            // them; ErrorObserver's own onSubscribe is not called.
            override fun onSubscribe(d: Disposable) {
                this@SingleGameService.disposables.addDisposable(d)
            }

            // After the base error handling, onComplete tells the caller no result is coming; on
            // success only onResult is called.
            override fun onError(e: Throwable) {
                super.onError(e)
                checkPlaybookListener.onComplete()
            }
        }

        Observable.create(PlaybookCheckSource(checkPlaybookRequest))
                .compose(RxSchedulers.ioToMainThread()).subscribe(checkObserver)
    }


    /**
     * Bridges the gRPC callback to Rx: each subscription starts a new checkPlaybook call and
     * forwards its responses to the emitter through a SafeObserver.
     */
    private class PlaybookCheckSource(private val checkPlaybookRequest: Single.CheckPlaybookRequest)
        : ObservableOnSubscribe<DetectiveProtos.ResultInfo> {
        override fun subscribe(emitter: ObservableEmitter<DetectiveProtos.ResultInfo>) {
            val safeObserver = SafeObserver<DetectiveProtos.ResultInfo>(emitter)
            StubFactory.createFutureStub().checkPlaybook(checkPlaybookRequest, safeObserver)
        }
    }
}
