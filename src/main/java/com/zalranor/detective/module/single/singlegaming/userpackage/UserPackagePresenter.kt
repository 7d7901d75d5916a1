/*
 * Loads a user's memories, unlocked characters and achievements over RPC and hands each response
 * to the view. The three load methods share one pattern: an Observable.create block opens a
 * future-stub call with a SafeObserver. That observer pushes each value into the Rx emitter only
 * while the emitter is not disposed. The stream is composed with RxSchedulers.ioToMainThread() and
 * subscribed by an ErrorObserver built on the view, which records its Disposable in rxManage and
 * calls the matching show method. dispose() cancels everything collected in rxManage.
 */
package com.zalranor.detective.module.single.singlegaming.userpackage

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.model.rpc.ErrorObserver
import com.zalranor.detective.model.rpc.SafeObserver
import com.zalranor.detective.model.rpc.StubFactory
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

class UserPackagePresenter(view: UserStoryContract.View2) : UserStoryContract.Presenter {
    /**
     * One holder shared by all three load methods, so a single dispose() call reaches every
     * subscription they started.
     */
    private val rxManage: DisposableHolder = DisposableHolder()

    private val view: UserStoryContract.View2

    init {
        this.view = view
        // The presenter registers itself with the view on construction, so creating it is enough
        // to wire the pair. The field is assigned first so that any callback from the view can
        // already use it.
        view.setPresenter(this)
    }

    override fun loadMemories(getMemoriesRequest: DetectiveProtos.GetMemoriesRequest) {
        val observer: ErrorObserver<DetectiveProtos.GetMemoriesResponse> = object : ErrorObserver<DetectiveProtos.GetMemoriesResponse>(view) {
            override fun onSubscribe(d: Disposable) {
                // Every subscription is collected here so dispose can cancel all pending
                // requests at once.
                rxManage.addDisposable(d)
            }

            // Runs on whatever thread ioToMainThread() delivers to and passes the whole response
            // to the view unchanged.
            override fun onNext(response: DetectiveProtos.GetMemoriesResponse) {
                view.showMemories(response)
            }
        }
        Observable.create(ObservableOnSubscribe<DetectiveProtos.GetMemoriesResponse> { emitter ->
            val observer: SafeObserver<DetectiveProtos.GetMemoriesResponse> = object : SafeObserver<DetectiveProtos.GetMemoriesResponse>(emitter) {
                override fun onNext(value: DetectiveProtos.GetMemoriesResponse) {
                    // The RPC can answer after dispose() has cancelled the subscription; in that
                    // case the value is dropped instead of being emitted to a disposed stream.
                    if (!emitter.isDisposed) {
                        emitter.onNext(value)
                    }
                }
            }
            // A new future stub is created for every request, and its callbacks drive the emitter
            // through the SafeObserver.
            StubFactory.createFutureStub().getMemories(getMemoriesRequest, observer)
        }).compose(RxSchedulers.ioToMainThread()).subscribe(observer)
    }

    /**
     * Follows the same pattern as loadMemories, but sends the unlocked-characters request and
     * calls showUnlockedCharacters.
     */
    override fun loadUnlockedCharacters(getUnlockedCharactersRequest: DetectiveProtos.GetUnlockedCharactersRequest) {
        val observer: ErrorObserver<DetectiveProtos.GetUnlockedCharactersResponse> = object : ErrorObserver<DetectiveProtos.GetUnlockedCharactersResponse>(view) {
            override fun onSubscribe(d: Disposable) {
                rxManage.addDisposable(d)
            }

            override fun onNext(response: DetectiveProtos.GetUnlockedCharactersResponse) {
                view.showUnlockedCharacters(response)
            }

        }
        Observable.create(ObservableOnSubscribe<DetectiveProtos.GetUnlockedCharactersResponse> { emitter ->
            val observer2: SafeObserver<DetectiveProtos.GetUnlockedCharactersResponse> = object : SafeObserver<DetectiveProtos.GetUnlockedCharactersResponse>(emitter) {
                override fun onNext(value: DetectiveProtos.GetUnlockedCharactersResponse) {
                    if (!emitter.isDisposed) {
                        emitter.onNext(value)
                    }
                }
            }
            StubFactory.createFutureStub()
                    .getUnlockedCharacters(getUnlockedCharactersRequest, observer2)
        }).compose(RxSchedulers.ioToMainThread()).subscribe(observer)
    }

    /**
     * Follows the same pattern as loadMemories, but sends the achievements request and calls
     * showAchievements.
     */
    override fun loadAchievements(getAchievementsRequest: DetectiveProtos.GetAchievementsRequest) {
        val observer: ErrorObserver<DetectiveProtos.GetAchievementsResponse> = object : ErrorObserver<DetectiveProtos.GetAchievementsResponse>(view) {
            override fun onSubscribe(d: Disposable) {
                rxManage.addDisposable(d)
            }

            override fun onNext(response: DetectiveProtos.GetAchievementsResponse) {
                view.showAchievements(response)
            }

        }
        Observable.create(ObservableOnSubscribe<DetectiveProtos.GetAchievementsResponse> { emitter ->
            val observer2: SafeObserver<DetectiveProtos.GetAchievementsResponse> = object : SafeObserver<DetectiveProtos.GetAchievementsResponse>(emitter) {
                override fun onNext(value: DetectiveProtos.GetAchievementsResponse) {
                    if (!emitter.isDisposed) {
                        emitter.onNext(value)
                    }
                }
            }
            StubFactory.createFutureStub()
                    .getAchievements(getAchievementsRequest, observer2)
        }).compose(RxSchedulers.ioToMainThread()).subscribe(observer)
    }

    override fun dispose() {
        rxManage.dispose()
    }

}
