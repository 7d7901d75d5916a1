/*
 * Sends one save-checkpoint request through an RPC future stub wrapped in an Observable and passes
 * the reply to the view's onSaveSuccess. saveCheckpoint builds the Observable from
 * SaveCheckpointOnSubscribe, whose subscribe starts the call. Replies go through
 * SaveCheckpointObserver into the emitter, then on to the anonymous ErrorObserver. Each
 * subscription is handed to netHelper, so dispose() reaches every request started so far.
 */
package com.zalranor.detective.module.single.singlegaming.setting

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.CommonProto
import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.model.rpc.ErrorObserver
import com.zalranor.detective.model.rpc.SafeObserver
import com.zalranor.detective.model.rpc.StubFactory
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

class SettingPresenter(val view: SingleGameSettingContract.View2) :
    SingleGameSettingContract.Presenter {
    private val netHelper: DisposableHolder = DisposableHolder()
    override fun dispose() {
        netHelper.dispose()
    }

    override fun saveCheckpoint(saveCheckpointRequest: DetectiveProtos.SaveCheckpointReq) {
        Observable.create(SaveCheckpointOnSubscribe(saveCheckpointRequest))
            .compose(RxSchedulers.ioToMainThread()).subscribe(object : ErrorObserver<CommonProto.GeneralResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    // Registering here lets dispose() reach a request that has not answered yet.
                    netHelper.addDisposable(d)
                }

                override fun onNext(t: CommonProto.GeneralResponse) {
                    view.onSaveSuccess(t)
                }
            })
    }

    private class SaveCheckpointOnSubscribe(private val request: DetectiveProtos.SaveCheckpointReq) :
        ObservableOnSubscribe<CommonProto.GeneralResponse> {
        /**
         * Runs once per subscription, so each subscriber triggers its own RPC call.
         */
        override fun subscribe(it: ObservableEmitter<CommonProto.GeneralResponse>) {
            StubFactory.createFutureStub()
                .saveCheckpoint(request, SaveCheckpointObserver(it, it))
        }

        private class SaveCheckpointObserver(private val emitter: ObservableEmitter<CommonProto.GeneralResponse>, delegate: ObservableEmitter<CommonProto.GeneralResponse>) : SafeObserver<CommonProto.GeneralResponse>(delegate) {
            override fun onNext(value: CommonProto.GeneralResponse) {
                // A reply that arrives after the subscriber has disposed is dropped instead of
                // emitted.
                if (!emitter.isDisposed) {
                    emitter.onNext(value)
                }
            }
        }
    }

    /**
     * Property initializers above run first, so netHelper already exists when the view receives
     * this presenter.
     */
    init {
        view.setPresenter(this)
    }
}
