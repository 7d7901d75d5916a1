/*
 * Drives the live drawing board on top of the voice-room presenter. Each server call passes
 * through RxErrorHandler.errorTransformer into a BaseObserver bound to the view, and its
 * subscription is registered in the inherited disposables. joinBoard joins the whiteboard room and
 * counts failed attempts in retryCount. startCountdown keeps one ticking countdown in disposable.
 * saveBitmap writes the image through BitmapSaveOnSubscribe and reports the outcome by toast.
 * Results reach the view through the BoardView callbacks.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import android.graphics.Bitmap
import android.view.View
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.herewhite.sdk.Room
import com.herewhite.sdk.RoomParams
import com.herewhite.sdk.WhiteSdk
import com.herewhite.sdk.domain.Promise
import com.herewhite.sdk.domain.SDKError
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.RxErrorHandler
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.LiveDrawStatusResponse
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.LivingVoicePresenterImpl
import com.zalranor.detective.utils.log.LogHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LivingBoardPresenter(val mView: LivingBoardContract.BoardView) : LivingVoicePresenterImpl(mView),
        LivingBoardContract.BoardPresenter {
    /**
     * Holds only the current countdown subscription, so a new startCountdown call can stop the
     * previous one.
     */
    private var disposable: Disposable? = null
    /**
     * Counts join failures across the recursive joinBoard calls and is reset to 0 only when a join
     * succeeds. After the presenter gives up, a later join that fails reports failure at once.
     */
    private var retryCount = 0

    override fun loadDrawStatus(roomId: String) {
        api.getDrawGuessStatus(roomId)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : BaseObserver<LiveDrawStatusResponse>(mView) {
                    // Each request's disposable goes to disposables, so its result is dropped once
                    // the manager is cleared.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: LiveDrawStatusResponse) {
                        // Both callbacks receive the same response: status first, then room.
                        mView.showDrawStatus(t)
                        mView.showDrawRoom(t)
                    }
                })
    }

    override fun joinBoard(boardSdk: WhiteSdk, uuid: String, roomToken: String, scenePath: String) {
        // A new WhiteRoomCallbacks, which only logs, is created for every attempt, retries
        // included.
        boardSdk.joinRoom(RoomParams(uuid, roomToken), WhiteRoomCallbacks(), object : Promise<Room> {
            override fun then(wRoom: Room) {
                disposables?.apply {
                    // Callbacks that arrive after disposables has become active are ignored, so a
                    // late join neither reaches the view nor resets the counter.
                    if (!isActive) {
                        // Resetting the counter gives a later join a fresh set of retries.
                        retryCount = 0
                        mView.onBoardJoined(wRoom, scenePath, true)
                    }
                }

            }

            override fun catchEx(t: SDKError) {
                disposables?.apply {
                    if (!isActive) {
                        // Retry joining up to three times before reporting the failure
                        if (retryCount < 3) {
                            // Trace: failures at retryCount 0, 1 and 2 each start another attempt.
                            // The fourth failure in a row, at retryCount 3, shows the status text
                            // and the reconnect failure, so there are four attempts in all.
                            retryCount++
                            joinBoard(boardSdk, uuid, roomToken, scenePath)
                            LogHelper.logError(t.jsStack)
                        } else {
                            mView.showStatusText(StringHelper.getResourceString(R.string.is_reconnecting_board))
                            mView.showReconnectFailed()
                        }
                    }
                }
            }
        })
    }


    override fun exitRoom(roomId: String) {
        api.addDrawGuessExtra(roomId)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : BaseObserver<BaseResponse>(mView) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: BaseResponse) {
                        // Only the success path notifies the view; errors are left to
                        // BaseObserver.
                        mView.onDrawExited()
                    }
                })
    }

    override fun submitDrawAction(roomId: String) {
        api.getDrawGuessExtra(roomId)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : BaseObserver<BaseResponse>(mView) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: BaseResponse) {
                        // The response's msg is shown through showErrorMessage, with a null msg
                        // shown as an empty string.
                        val msg = t.msg ?: ""
                        mView.showErrorMessage(msg)
                    }
                })
    }

    override fun requestWithLockedView(roomId: String, view: View?) {
        // The view stays disabled while the request is in flight, which blocks repeat taps; it is
        // enabled again in onNext or onError.
        view?.isEnabled = false
        api.startDrawGuess(roomId)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : BaseObserver<BaseResponse>(mView) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: BaseResponse) {
                        view?.isEnabled = true
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.isEnabled = true
                    }
                })
    }

    override fun cancelDraw(roomId: String) {
        api.stopDrawGuess(roomId)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : BaseObserver<BaseResponse>(mView) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    // The response is ignored; only BaseObserver's own handling applies.
                    override fun onNext(t: BaseResponse) {
                    }
                })
    }

    override fun startCountdown(time: Long) {
        // Disposing any running countdown first keeps a single ticker updating the view.
        if (disposable != null && disposable?.isDisposed != true) {
            disposable?.dispose()
        }
        // Emits 0..time once per second so the view counts down from time to 0
        disposable = Observable.intervalRange(0, time + 1, 0L, 1L, TimeUnit.SECONDS)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe { interval ->
                    mView.updateCountdown(time - interval)
                }
        // Example: time = 3 emits 0, 1, 2, 3, the first at once, so the view shows 3, 2, 1, 0 over
        // three seconds. Registering it in disposables stops the countdown when that container is
        // cleared.
        disposables.addDisposable(disposable)
    }

    override fun saveBitmap(bitmap: Bitmap, parentPath: String) {
        Observable.create(BitmapSaveOnSubscribe(parentPath, bitmap))
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : BaseObserver<String>(mView) {
                    // This overrides onError without calling super, so a failed save only shows
                    // the save_failed toast with the exception message.
                    override fun onError(e: Throwable) {
                        ToastUtils.showToast(String.format(StringHelper.getResourceString(R.string.save_failed), e.message))
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: String) {
                        // The success toast puts the saved file's absolute path into
                        // save_success_dynamic.
                        ToastUtils.showToast(String.format(StringHelper.getResourceString(R.string.save_success_dynamic), t))
                    }
                })
    }
}
