/*
 * Loads a room's clue groups through one remote getClues call and passes each response to the
 * view's showStory. loadStory wraps the call in an Observable, runs it on an io thread and
 * delivers results on the main thread. ErrorObserver, built with the view, handles failures. Each
 * subscription is recorded in netHelper, so dispose() cancels every request still running.
 */
package com.zalranor.detective.module.single.singlegaming.userpackage

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.model.rpc.ErrorObserver
import com.zalranor.detective.model.rpc.SafeObserver
import com.zalranor.detective.model.rpc.StubFactory
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

/**
 * Presenter for the room's clue groups; it registers itself with the view as soon as it is constructed.
 */
class UserStoryPresenter(private val view: StoryChapterContract.View2) : StoryChapterContract.Presenter {
    /**
     * Collects the Disposable of every loadStory subscription until dispose() is called.
     */
    private val netHelper = DisposableHolder()

    init {
        view.onSuccess2(this)
    }

    override fun loadStory(request: DetectiveMessages.GetCluesRequest) {

        val observer = object : ErrorObserver<DetectiveMessages.ClueListResponse>(view) {

            override fun onNext(response: DetectiveMessages.ClueListResponse) {
                view.showStory(response)
            }

            // Records the subscription as soon as it starts, so dispose() can cancel it before a
            // response arrives.
            override fun onSubscribe(d: Disposable) {
                netHelper.addDisposable(d)
            }
        }

        // Each call creates a new subscription. Calling loadStory twice sends two requests, and
        // both responses reach showStory.
        Observable.create(RequestObservable(request))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(observer)
    }

    override fun dispose() {
        netHelper.dispose()
    }


    private class RequestObservable(private val request: DetectiveMessages.GetCluesRequest) : ObservableOnSubscribe<DetectiveMessages.ClueListResponse> {
        override fun subscribe(emitter: ObservableEmitter<DetectiveMessages.ClueListResponse>) {
            // The emitter serves both as the target of onNext and as SafeObserver's delegate, so
            // completion and errors flow from SafeObserver into the same Observable.
            val observer = EmitterObserver(emitter, emitter)

            // A new stub is created for each subscription, and the request is sent only when the
            // Observable is subscribed.
            StubFactory.createFutureStub().getClues(request, observer)
        }

        private class EmitterObserver(private val emitter: ObservableEmitter<DetectiveMessages.ClueListResponse>, delegate: ObservableEmitter<DetectiveMessages.ClueListResponse>) : SafeObserver<DetectiveMessages.ClueListResponse>(delegate) {
            override fun onNext(value: DetectiveMessages.ClueListResponse) {
                // A response that arrives after the subscription was disposed is dropped instead
                // of being emitted.
                if (!emitter.isDisposed) {
                    emitter.onNext(value)
                }
            }
        }
    }
}
