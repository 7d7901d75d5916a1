/*
 * Presenter for the single-player story screen. Each server call wraps a stub call in an
 * Observable through a nested ObservableOnSubscribe class, composes it with
 * RxSchedulers.ioToMainThread and reports the result to the view. Every subscription goes into one
 * DisposableHolder, so dispose can cancel them all. The presenter also drives a button countdown
 * and background music, and it remembers the current track's uuid so that a repeated request does
 * not restart it.
 */
package com.zalranor.detective.module.single.singlegaming

import android.text.TextUtils
import com.zalranor.detective.Single
import android.widget.Button
import com.blankj.utilcode.util.SPUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.CommonProto
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.rpc.ErrorObserver
import com.zalranor.detective.model.rpc.SafeObserver
import com.zalranor.detective.model.rpc.StubFactory
import com.zalranor.detective.utils.audio2.MediaManager
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.log.LogHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SingleGamingPresenterImpl(roomId: String, private val view: SingleGamingContract.SingleGamingView) : SingleGamingContract.SingleGamingPresenter {
    /**
     * Holds every subscription this presenter starts; dispose clears them so that responses
     * arriving afterwards are not delivered.
     */
    private val disposables = DisposableHolder()
    /**
     * Uuid of the background track now playing, or empty when none is playing; lets playBgm skip a
     * request for the same track.
     */
    private var currentAudioUuid: String = ""

    init {
        view.setPresenter(this)
        // Music volume comes from the preferences file named after roomId: single_bgm_switcher,
        // which is true unless set, gives 100, and false gives 0.
        MediaManager.getInstance().volume = if (SPUtils.getInstance(roomId).getBoolean("single_bgm_switcher", true)) 100 else 0
        currentAudioUuid = ""
    }

    override fun submitRequest(request: DetectiveMessages.MsgAckRequest) {
        Observable.create(SubmitRequestSource(request))
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : ErrorObserver<CommonProto.GeneralResponse>(view) {
                override fun onNext(generalResponse: CommonProto.GeneralResponse) {
                    LogHelper.logError("")
                }

                // Overridden so that the subscription is tracked and cancelled by dispose.
                override fun onSubscribe(disposable: Disposable) {
                    disposables.addDisposable(disposable)
                }
            })
    }

    /**
     * Nested rather than inner, so it keeps no reference to the presenter; the same holds for the
     * other loader classes below.
     */
    private class SubmitRequestSource(private val request: DetectiveMessages.MsgAckRequest) : ObservableOnSubscribe<CommonProto.GeneralResponse> {
        override fun subscribe(emitter: ObservableEmitter<CommonProto.GeneralResponse>) {
            val observer = SafeObserver<CommonProto.GeneralResponse>(emitter)
            StubFactory.createStub().msgAck(request, observer)
        }

    }

    /**
     * time is in milliseconds and is cut down to whole seconds. Example: 3500 gives seconds 3 and
     * the text "3)". Ticks 0 and 1 show "2)" and "1)", tick 2 enables the button with empty text,
     * and tick 3 gives left -1 and changes nothing.
     */
    override fun startCountdown(btn: Button, time: Int) {
        val seconds = time / 1000
        btn.text = "${seconds})"
        Observable.interval(1, TimeUnit.SECONDS)
            .compose(RxSchedulers.ioToMainThread())
            .take((seconds + 1).toLong())
            .subscribe(object : BaseObserver<Long>(view) {
                override fun onSubscribe(disposable: Disposable) {
                    super.onSubscribe(disposable, false)
                    disposables.addDisposable(disposable)
                }

                override fun onSuccess(result: Long) {
                    // Ticks count up from 0, so after tick n there are seconds - n - 1 seconds
                    // left.
                    val left = seconds - result - 1

                    if (left > 0) {
                        btn.text = "${left})"
                    } else if (left == 0L) {
                        btn.isEnabled = true
                        btn.text = ""
                    }
                }
            })
    }

    override fun playAudio(audioResource: DetectiveProto.Config) {
        // The file is looked up by uuid through PlayBookManager.getImageFile; a missing file is
        // only logged, and nothing plays.
        val audioFile = PlayBookManager.getInstance().getImageFile(audioResource.uuid)
        if (audioFile == null) {
            LogHelper.logError("没有找到音频文件")
            return
        }
        val channel = MediaManager.getInstance().getChannel(10001)
        // Channel 10001 is fetched from MediaManager and must exist, since the non-null assertion
        // throws otherwise.
        channel!!.accept(audioFile)
    }

    override fun playBgm(audioResource: DetectiveProto.Config?) {
        // A null config or an empty uuid means no music: all playback stops and the remembered
        // uuid is cleared.
        if (audioResource == null || TextUtils.isEmpty(audioResource.uuid)) {
            MediaManager.getInstance().stopAll()
            currentAudioUuid = ""
            return
        }

        // The same track is already playing, so it keeps running instead of restarting. Example:
        // calling playBgm(A) twice plays A once, but a playBgm(null) in between makes the second
        // call start A again.
        if (audioResource.uuid == currentAudioUuid) {
            return
        }

        MediaManager.getInstance().stopAll()
        // Cleared before the lookup so that a missing file or a failed play leaves no stale uuid,
        // and the next request for that track tries again.
        currentAudioUuid = ""

        val audioFile = PlayBookManager.getInstance().getImageFile(audioResource.uuid)
        if (audioFile == null) {
            LogHelper.logError("没有找到音频文件")
            return
        }

        val success = MediaManager.getInstance().playAudioFile(audioFile.absolutePath)
        if (success) {
            currentAudioUuid = audioResource.uuid
        }
    }


    override fun loadCheckpoint(loadCheckpointRequest: Single.Credential, lastItemId: String) {
        val observer = object : ErrorObserver<CommonProto.GeneralResponse>(view) {
            override fun onNext(response: CommonProto.GeneralResponse) {
                // Either outcome continues the story from lastItemId; the flag tells the view
                // whether the checkpoint load succeeded.
                view.continueStory(lastItemId, true)
            }

            override fun onError(ex: Throwable) {
                // super.onError keeps ErrorObserver's own error handling before the view continues
                // with false.
                super.onError(ex)
                view.continueStory(lastItemId, false)
            }

            override fun onSubscribe(disposable: Disposable) {
                disposables.addDisposable(disposable)
            }
        }

        Observable.create(CheckpointLoader(loadCheckpointRequest)).compose(RxSchedulers.ioToMainThread()).subscribe(observer)
    }

    override fun continueStory(continueStoryRequest: Single.LoginRequest) {
        val observer = object : ErrorObserver<Single.Snapshot>(view) {
            override fun onNext(response: Single.Snapshot) {
                // Continuing passes checkpoint false to the view, along with the request's
                // autoContinue flag.
                view.showContinueStoryResponse(response, false, continueStoryRequest.autoContinue)
            }

            override fun onSubscribe(disposable: Disposable) {
                disposables.addDisposable(disposable)
            }
        }
        Observable.create(ContinueStoryEmitter(continueStoryRequest)).compose(RxSchedulers.ioToMainThread()).subscribe(observer)
    }

    /**
     * 单机版选择
     */
    override fun makeChoice(makeChoiceRequest: Single.Profile) {
        val observer = object : ErrorObserver<Single.Snapshot>(view) {
            override fun onNext(response: Single.Snapshot) {
                // The snapshot from a choice is shown with checkpoint true and continueStory
                // false.
                view.showContinueStoryResponse(response, true, false)
            }

            override fun onSubscribe(disposable: Disposable) {
                disposables.addDisposable(disposable)

            }
        }
        Observable.create(ChoiceLoader(makeChoiceRequest)).compose(RxSchedulers.ioToMainThread()).subscribe(observer)
    }

    private class ChoiceLoader(private val request: Single.Profile) : ObservableOnSubscribe<Single.Snapshot> {
        override fun subscribe(emitter: ObservableEmitter<Single.Snapshot>) {
            val observer = ChoiceObserver(emitter)
            StubFactory.createFutureStub().makeChoice(request, observer)
        }

        private class ChoiceObserver(private val emitter: ObservableEmitter<Single.Snapshot>) : SafeObserver<Single.Snapshot>(emitter) {
            override fun onNext(response: Single.Snapshot) {
                // A response that arrives after the subscriber has disposed is dropped instead of
                // emitted.
                if (!emitter.isDisposed) emitter.onNext(response)
            }
        }
    }

    private class ContinueStoryEmitter(private val request: Single.LoginRequest) : ObservableOnSubscribe<Single.Snapshot> {
        override fun subscribe(emitter: ObservableEmitter<Single.Snapshot>) {
            val observer = ContinueStoryObserver(emitter)
            StubFactory.createFutureStub().continueStory(request, observer)
        }

        private class ContinueStoryObserver(private val emitter: ObservableEmitter<Single.Snapshot>) : SafeObserver<Single.Snapshot>(emitter) {
            override fun onNext(response: Single.Snapshot) {
                if (!emitter.isDisposed) emitter.onNext(response)
            }
        }
    }

    override fun dispose() {
        // Releases the MediaManager singleton, then cancels every tracked subscription so that no
        // later response reaches the view.
        MediaManager.getInstance().release()
        disposables.dispose()
    }

    private class CheckpointLoader(private val request: Single.Credential) : ObservableOnSubscribe<CommonProto.GeneralResponse> {
        override fun subscribe(emitter: ObservableEmitter<CommonProto.GeneralResponse>) {
            val observer = CheckpointObserver(emitter)
            StubFactory.createFutureStub().loadCheckpoint(request, observer)
        }

        private class CheckpointObserver(private val emitter: ObservableEmitter<CommonProto.GeneralResponse>) : SafeObserver<CommonProto.GeneralResponse>(emitter) {
            override fun onNext(response: CommonProto.GeneralResponse) {
                if (!emitter.isDisposed) {
                    emitter.onNext(response)
                }
            }
        }
    }

}
