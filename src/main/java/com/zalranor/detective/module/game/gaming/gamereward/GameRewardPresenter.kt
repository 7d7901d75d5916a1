/*
 * Does the reward screen's network work: it buys props through the prop repository and fetches the
 * room's game result over an RPC stub, delivering both to the view on the main thread. It
 * registers itself with the view on construction. Purchase and fetch subscriptions go into one
 * DisposableHolder, which the timer's observer also receives, so dispose covers them together. A
 * successful purchase calls the view's onRequestResult, which loops back through
 * requestGameResultDelayed into fetchGameResult.
 */
package com.zalranor.detective.module.game.gaming.gamereward

import android.view.View
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.rpc.ErrorObserver
import com.zalranor.detective.model.rpc.SafeObserver
import com.zalranor.detective.model.rpc.StubFactory
import com.zalranor.detective.model.source.bean.PropPurchaseBean
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.response.PropPurchaseResponse
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class GameRewardPresenter(val view: GameRewardContract.View2) : GameRewardContract.Presenter {
    private val repository: PropRepository
    private val disposables = DisposableHolder()

    init {
        // Gets the repository from getInstance, passing a new PropRemoteSource.
        repository = PropRepository.getInstance(PropRemoteSource())
        // Registers with the view, which sets the fragment's presenter field.
        view.setPresenter(this)
    }

    /**
     * Cancels the subscriptions held in the shared holder.
     */
    override fun dispose() {
        disposables.dispose()
    }

    override fun purchaseProp(bean: PropPurchaseBean, target: View?) {
        repository.purchaseProp(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PropPurchaseResponse>(view) {

                    // Keeps the subscription so dispose can cancel it. It also disables the tapped
                    // view, which blocks another tap on it while this purchase is pending.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                        target?.isEnabled = false
                    }

                    // On success it asks the view to fetch a new result and re-enables the tapped
                    // view.
                    override fun onNext(t: PropPurchaseResponse) {
                        view.onRequestResult()
                        target?.isEnabled = true
                    }

                    // Runs the base error handling, then re-enables the view so the user can try
                    // again.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        target?.isEnabled = true
                    }
                })
    }

    /**
     * Waits the given number of milliseconds, observed on the main thread, then starts
     * fetchGameResult. The timer's observer receives the shared holder and the view.
     */
    override fun requestGameResultDelayed(request: DetectiveMessages.GetRoomGameResultRequest, delay: Long) {
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<Long>(disposables, view) {
                    override fun onNext(t: Long) {
                        fetchGameResult(request)
                    }
                })
    }

    /**
     * There is no subscribeOn, so the stub call in ResultObservable starts on the subscribing
     * thread. When this is reached from the timer, that is the main thread. Responses are moved to
     * the main thread before they reach showResult.
     */
    fun fetchGameResult(request: DetectiveMessages.GetRoomGameResultRequest) {
        val resultObservable = ResultObservable(request)
        Observable.create<DetectiveMessages.RoomGameResultResponse>(resultObservable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorObserver<DetectiveMessages.RoomGameResultResponse>(view) {

                    override fun onSubscribe(d: Disposable) {
                        disposables.addDisposable(d)
                    }


                    override fun onNext(response: DetectiveMessages.RoomGameResultResponse) {
                        view.showResult(response)
                    }
                })
    }


    /**
     * Turns the callback-style RPC call into an Observable. Each subscription creates a fresh stub
     * and passes a SafeObserver that wraps the emitter as the call's observer.
     */
    class ResultObservable(private val request: DetectiveMessages.GetRoomGameResultRequest) : ObservableOnSubscribe<DetectiveMessages.RoomGameResultResponse> {
        override fun subscribe(emitter: ObservableEmitter<DetectiveMessages.RoomGameResultResponse>) {
            val observer = SafeObserver<DetectiveMessages.RoomGameResultResponse>(emitter)
            StubFactory.createStub().getRoomGameResult(request, observer)
        }
    }
}
