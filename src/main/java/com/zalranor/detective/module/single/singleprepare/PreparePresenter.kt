/*
 * Loads the prepare screen's data along two paths. Playbook details come from PlayBookRepository
 * as an Rx stream. The latest checkpoint comes from a StubFactory call that CheckpointSource wraps
 * into an Observable. Both streams do their work on the IO thread and deliver on the main thread.
 * Every subscription goes into one DisposableHolder, so dispose cancels whatever is still in
 * flight.
 */
package com.zalranor.detective.module.single.singleprepare

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.Single
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.rpc.ErrorObserver
import com.zalranor.detective.model.rpc.SafeObserver
import com.zalranor.detective.model.rpc.StubFactory
import com.zalranor.detective.model.source.remote.GameRemoteSource
import com.zalranor.detective.model.source.remote.PlayBookRemoteSource
import com.zalranor.detective.model.source.remote2.GameRepository
import com.zalranor.detective.model.source.remote2.PlayBookRepository
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

class PreparePresenter(private val view: PrepareContract.View2) : PrepareContract.Presenter {
    private val gameRepository: GameRepository = GameRepository.getInstance(GameRemoteSource())
    private val playBookRepository: PlayBookRepository = PlayBookRepository.getInstance(PlayBookRemoteSource())
    private val disposables = DisposableHolder()

    /**
     * Hands the presenter to the view as soon as it is built, so the view can call the load
     * methods and dispose it later.
     */
    init {
        view.onSuccess2(this)
    }

    /**
     * Results arrive through view.showPlaybook, and errors are left to BaseObserver, which was
     * given the view.
     */
    override fun loadPlaybook(playbookId: String) {
        playBookRepository.getPlaybookDetail(playbookId).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PlayBookDetailResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        // Passes false to the base observer, then tracks the subscription here so
                        // dispose can dispose it.
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: PlayBookDetailResponse) {
                        view.showPlaybook(t)
                    }
                })
    }

    /**
     * The view gets showCheckpoint once for each emitted response. On error it gets an empty
     * response after ErrorObserver's own handling, so it can continue without a saved checkpoint.
     */
    override fun loadCheckpoint(request: Single.GetCheckpointRequest) {
        Observable.create(CheckpointSource(request)).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : ErrorObserver<Single.GetCheckpointResponse>(view) {
                    // This override only tracks the subscription and does not call the base
                    // onSubscribe.
                    override fun onSubscribe(d: Disposable) {
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: Single.GetCheckpointResponse) {
                        view.showCheckpoint(t)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // on failure the view still gets an empty checkpoint
                        val info = Single.GetCheckpointResponse.newBuilder().build()
                        view.showCheckpoint(info)
                    }
                })
    }

    override fun getDisposables(): DisposableHolder {
        return disposables
    }

    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Runs on every subscription: each one makes a new stub call whose results feed that
     * subscription's emitter.
     */
    private class CheckpointSource(private val request: Single.GetCheckpointRequest) : ObservableOnSubscribe<Single.GetCheckpointResponse> {
        override fun subscribe(emitter: ObservableEmitter<Single.GetCheckpointResponse>) {
            // The emitter is passed twice: once for CheckpointObserver's own onNext, and once as
            // the delegate given to SafeObserver.
            val observer = CheckpointObserver(emitter, emitter)
            StubFactory.createFutureStub().getLatestCheckpoint(request, observer)
        }

        private class CheckpointObserver(private val emitter: ObservableEmitter<Single.GetCheckpointResponse>, delegate: ObservableEmitter<Single.GetCheckpointResponse>) : SafeObserver<Single.GetCheckpointResponse>(delegate) {
            override fun onNext(t: Single.GetCheckpointResponse?) {
                // Drops values that arrive after the subscriber has disposed, and drops null
                // responses, because an RxJava 2 emitter treats a null value as an error.
                if (!emitter.isDisposed && t != null) {
                    emitter.onNext(t)
                }
            }
        }
    }

}
