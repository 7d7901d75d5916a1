/*
 * Drives the werewolf game screen of a live room. Each method sends one request through the shared
 * repository, or through the inherited api for broadcaster seats, and runs it through
 * RxErrorHandler.transformer(). Success is reported to wolfView, often by asking it to refresh
 * game state. The mutable roomType is read on every call, and a value of 10 selects the
 * repository's Twelve-named endpoints or the api's werewolf broadcaster calls. Subscriptions join
 * the inherited disposables container, and the timers array also tracks them per id, so a new
 * timer or countdown replaces the running one with the same id.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.net.RxErrorHandler
import com.zalranor.detective.model.source.remote.WolfRemoteSource
import com.zalranor.detective.model.source.remote2.WolfRepositoryImpl
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.LiveWolfSeerResultResponse
import com.zalranor.detective.model.source.response.WolfRoleResponse
import com.zalranor.detective.model.source.response.WolfStatusAndRoleResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.LivingVoicePresenterImpl
import com.zalranor.detective.utils.audio3.VoiceManager
import java.util.concurrent.TimeUnit

class LivingWolfPresenter(mView: LivingWolfContract.View2, private var roomType: Int) : LivingVoicePresenterImpl(mView), LivingWolfContract.Presenter {
    /**
     * This is the same object handed to the parent constructor, kept typed as View2 so the
     * werewolf callbacks such as showWolfRoles and onTimerTick can be called.
     */
    val wolfView: LivingWolfContract.View2 = mView
    /**
     * Every game action below goes through this repository, except the broadcaster seat calls,
     * which use the inherited api.
     */
    private val repository = WolfRepositoryImpl.getInstance(WolfRemoteSource())
    /**
     * Holds live timer subscriptions keyed by id. startTimer uses the caller's ids and
     * startCountdown always uses 100, so startTimer(100, …) would cancel the countdown and take
     * its slot. Entries are overwritten but never removed, so a finished timer's disposable stays
     * until its id is reused.
     */
    private var timers = SparseArray<io.reactivex.disposables.Disposable>()

    /**
     * Only later calls see the new type; requests already sent keep the endpoint chosen when they
     * were made.
     */
    override fun setRoomType(roomType: Int) {
        if (roomType != this.roomType)
            this.roomType = roomType
    }

    /**
     * Hides every passed view only after the server accepts the transfer, and on error they stay
     * as they were. The same endpoint is used for every room type, with counter passed straight
     * through.
     */
    override fun transferSheriffBadge(roomId: String, counter: Int, vararg views: TextView) {
        repository.transferSheriffBadge(roomId, counter).compose(RxErrorHandler.transformer())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, wolfView) {
                    override fun onSuccess(response: BaseResponse) {
                        views.forEach {
                            it.visibility = View.INVISIBLE
                        }
                    }

                })
    }

    /**
     * With roomType 10 the werewolf broadcaster endpoint is called for the seat, and its response
     * is not forwarded to the view. Other types run the parent implementation.
     */
    override fun fetchBroadcaster(id: String?, seat: Int) {
        when (roomType) {
            // 类型 10 的房间走单独的接口
            10 -> {
                api.fetchWerewolfBroadcasters(id, seat).compose(RxErrorHandler.transformer())
                        .subscribe(object : CallbackObserver<BroadcastersResponse>(disposables, view) {
                            override fun onSuccess(response: BroadcastersResponse) {

                            }
                        })
            }
            else -> super.fetchBroadcaster(id, seat)
        }
    }

    /**
     * For roomType 10 the werewolf broadcaster list is handed straight to
     * view.onBroadcastersLoaded; any other type defers to the parent.
     */
    override fun loadBroadcasters(id: String?) {
        when (roomType) {
            // 类型 10 的房间走单独的接口
            10 -> {
                api.getWerewolfBroadcasters(id).compose(RxErrorHandler.transformer())
                        .subscribe(object : CallbackObserver<List<BroadcastersResponse>>(disposables, view) {
                            override fun onSuccess(response: List<BroadcastersResponse>) {
                                view.onBroadcastersLoaded(response)
                            }

                        })
            }
            else -> super.loadBroadcasters(id)
        }
    }

    /**
     * For roomType 10 the seat is released through the werewolf endpoint, keyed only by roomId;
     * other types defer to the parent.
     */
    override fun leaveSeat(roomId: String) {
        when (roomType) {
            // 类型 10 的房间走单独的接口
            10 -> {
                api.removeWerewolfBroadcasters(roomId).compose(RxErrorHandler.transformer())
                        .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                            override fun onSuccess(response: BaseResponse) {

                            }

                        })
            }
            else -> super.leaveSeat(roomId)
        }
    }

    /**
     * Hides the given views once raising the campaign card succeeds. The call is the same for
     * every room type.
     */
    override fun raiseCampaignCard(roomId: String, vararg views: TextView) {
        repository.raiseCampaignCard(roomId).compose(RxErrorHandler.transformer())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onSuccess(response: BaseResponse) {
                        views.forEach {
                            it.visibility = View.INVISIBLE
                        }
                    }

                })
    }

    /**
     * Works like raiseCampaignCard for withdrawing the card: one endpoint for all room types, with
     * the views hidden only on success.
     */
    override fun undoCampaignCard(roomId: String, vararg clickView: TextView) {
        repository.undoCampaignCard(roomId).compose(RxErrorHandler.transformer())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onSuccess(response: BaseResponse) {
                        clickView.forEach {
                            it.visibility = View.INVISIBLE
                        }
                    }

                })
    }

    /**
     * Restarts the timer for timerId. Any running timer with that id is disposed first, so two
     * quick calls with the same id yield one tick. Example: startTimer(3, 1500) calls
     * wolfView.onTimerTick(3) once about 1.5 s later, unless another startTimer(3, …) replaces it
     * first.
     */
    override fun startTimer(timerId: Int, leftMillis: Long) {
        timers.get(timerId)?.let {
            if (!it.isDisposed()) {
                it.dispose()
            }
        }
        // Observable.timer emits a single value after the delay, so onSuccess runs at most once
        // per start.
        io.reactivex.Observable.timer(leftMillis, TimeUnit.MILLISECONDS).compose(RxErrorHandler.transformer())
                .subscribe(object : BaseObserver<Long>(view) {
                    override fun onSuccess(response: Long) {
                        wolfView.onTimerTick(timerId)
                    }

                    // The disposable is stored under timerId as soon as the subscription starts,
                    // which lets the next call with the same id cancel it. It is also added to the
                    // shared container.
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, false)
                        timers.put(timerId, d)
                        disposables.addDisposable(d)
                    }
                })
    }

    /**
     * Emits a per-second countdown to wolfView.setCountdown, always kept in slot 100 of timers.
     * The previous countdown is cancelled first, so a zero or negative second just stops any
     * running one and emits nothing.
     */
    override fun startCountdown(second: Long) {
        timers.get(100)?.let {
            if (!it.isDisposed()) {
                it.dispose()
            }
        }
        if (second <= 0) return

        // Adds one extra emission so the count reaches zero. For second = 3, sec = 4, and
        // intervalRange emits 0, 1, 2, 3 at 0 s, 1 s, 2 s and 3 s, giving setCountdown(3), (2),
        // (1), (0).
        val sec = second + 1
        if (sec > 0) {
            io.reactivex.Observable.intervalRange(0, sec, 0, 1, TimeUnit.SECONDS).compose(RxErrorHandler.transformer())
                    .subscribe(object : BaseObserver<Long>(wolfView) {
                        override fun onSuccess(response: Long) {
                            // response is the emission index from intervalRange, so second minus
                            // response is the time left.
                            wolfView.setCountdown(second - response)
                        }

                        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                            super.onSubscribe(d, false)
                            disposables.addDisposable(d)
                            timers.put(100, d)
                        }
                    })
        }
    }

    /**
     * Plays the sound effect for type through VoiceManager. Types outside 0 to 8 map to null and
     * play nothing.
     */
    override fun playAudio(type: Int) {
        val filePath = getAudioPath(type)
        // The emptiness check also rules out null, which is what makes the !! below hold.
        if (!TextUtils.isEmpty(filePath)) {
            VoiceManager.getInstance().playEffect(type, filePath!!)
        }
    }

    /**
     * Fixed table of asset paths; for example, type 3 gives /assets/audio_wolf_good_win.mp3.
     */
    private fun getAudioPath(type: Int): String? {
        return when (type) {
            0 -> "/assets/audio_wolf_day_coming.mp3"
            1 -> "/assets/audio_wolf_game_end.mp3"
            2 -> "/assets/audio_wolf_wolf_win.mp3"
            3 -> "/assets/audio_wolf_good_win.mp3"
            4 -> "/assets/audio_wolf_all_voice.mp3"
            5 -> "/assets/audio_wolf_wolf_voice.mp3"
            6 -> "/assets/audio_wolf_rob_role.mp3"
            7 -> "/assets/audio_wolf_start_voting.mp3"
            8 -> "/assets/audio_wolf_police_campaign.mp3"
            else -> null
        }
    }

    override fun dispose() {
        super.dispose()
    }

    /**
     * 房间id
     */
    override fun startGame(roomId: String, layout: View?) {
        // The control stays disabled until the request ends. Both onSuccess and onError re-enable
        // it, so a failed start does not leave it disabled.
        layout?.isEnabled = false
        // roomType 10 picks the Twelve-named repository call and every other type uses the general
        // one. The same split recurs in most methods below.
        val observable = if (10 == roomType) {
            repository.startTwelveGame(roomId)
        } else {
            repository.startWerewolfGame(roomId)
        }
        observable.compose(RxErrorHandler.transformer())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    // BaseObserver is not given the container, so each of these subscriptions adds
                    // its disposable itself here. CallbackObserver subclasses take disposables in
                    // their constructor instead.
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: BaseResponse) {
                        ToastUtils.showToast("开始")
                        layout?.isEnabled = true
                    }

                    // super.onError runs first, so the base observer's error handling happens
                    // before the control is re-enabled.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        layout?.isEnabled = true

                    }

                })
    }

    /**
     * 房间id
     */
    override fun endGame(roomId: String) {
        // Unlike startGame, no control is disabled here, and success only shows a toast.
        val observable = if (10 == roomType) {
            repository.stopTwelveGame(roomId)
        } else {
            repository.stopGame(roomId)
        }
        observable.compose(RxErrorHandler.transformer())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: BaseResponse) {
                        ToastUtils.showToast("结束")
                    }
                })
    }

    /**
     * 房间id
     */
    override fun loadWolfRoles(roomId: String) {
        // The list is copied into an ArrayList because View2.showWolfRoles takes ArrayList; an
        // empty server list yields an empty ArrayList.
        val observable = if (roomType == 10) {
            repository.getTwelveRoles(roomId)
        } else {
            repository.getRoles(roomId)
        }
        observable.compose(RxErrorHandler.transformer())
                .subscribe(object : CallbackObserver<List<WolfRoleResponse>>(disposables, view) {
                    override fun onSuccess(response: List<WolfRoleResponse>) {
                        wolfView.showWolfRoles(ArrayList(response))

                    }
                })
    }

    /**
     * Combines the status and roles requests with zip. StatusRoleZipper pairs the first emission
     * of each, so the view is updated only when both have arrived, and an error in either one
     * fails the combined result.
     */
    override fun loadStatusAndRoles(roomId: String) {
        val observable1 = if (10 == roomType) {
            repository.getTwelveStatus(roomId).compose(RxErrorHandler.transformer())
        } else {
            repository.getStatus(roomId).compose(RxErrorHandler.transformer())
        }

        val observable2 = if (10 == roomType) {
            repository.getTwelveRoles(roomId).compose(RxErrorHandler.transformer())
        } else {
            repository.getRoles(roomId).compose(RxErrorHandler.transformer())
        }
        io.reactivex.Observable.zip(observable1, observable2, StatusRoleZipper)
                .compose(RxErrorHandler.transformer())
                .subscribe(object : BaseObserver<WolfStatusAndRoleResponse>(wolfView) {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: WolfStatusAndRoleResponse) {
                        // Roles are shown before status, and both come from the same zipped
                        // response.
                        wolfView.showWolfRoles(ArrayList(response.role))
                        wolfView.showWolfStatus(response.status)
                    }

                    // Unlike the single loaders, a failure here also calls onLoadFailed after the
                    // base handling.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        wolfView.onLoadFailed()
                    }
                })
    }

    /**
     * 房间id
     */
    override fun loadWolfStatus(roomId: String) {
        val observable = if (10 == roomType) {
            repository.getTwelveStatus(roomId)
        } else {
            repository.getStatus(roomId)
        }
        observable.compose(RxErrorHandler.transformer())
                .subscribe(object : BaseObserver<WolfStatusResponse>(view) {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    // Unlike loadStatusAndRoles, a failure here does not call onLoadFailed.
                    override fun onSuccess(response: WolfStatusResponse) {
                        wolfView.showWolfStatus(response)
                    }

                })
    }

    /**
     * Records a mark on seat pos with the Twelve or general endpoint. The view is not refreshed
     * afterwards, unlike useWerewolfSkill.
     */
    override fun markWerewolfSkill(roomId: String, pos: Int) {

        val observable = if (10 == roomType) {
            repository.markTwelveWerewolfSkill(roomId, pos)
        } else {
            repository.markWerewolfSkill(roomId, pos)
        }
        observable.compose(RxErrorHandler.transformer())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: BaseResponse) {

                    }

                })
    }

    /**
     * 狼人自爆
     */
    override fun useWerewolfSkill(roomId: String, pos: Int) {
        val observable = if (10 == roomType) {
            repository.useTwelveWerewolfSkill(roomId, pos)
        } else {
            repository.useWerewolfSkill(roomId, pos)
        }
        observable.compose(RxErrorHandler.transformer())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    // Success asks the view to refreshGameState. The bodyguard, seer, witch and
                    // hunter calls use the same follow-up.
                    override fun onSuccess(response: BaseResponse) {
                        wolfView.refreshGameState()
                    }

                })
    }

    /**
     * 守护 ，十二人场有这个方法
     */
    override fun useBodyguardSkill(roomId: String, pos: Int) {
        // Always calls the Twelve bodyguard endpoint, whatever roomType is, then refreshes game
        // state on success.
        repository.useTwelveBodyguardSkill(roomId, pos).compose(RxErrorHandler.transformer())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: BaseResponse) {
                        wolfView.refreshGameState()
                    }

                })
    }

    /**
     * Sends the seer skill for seat pos and gets back a LiveWolfSeerResultResponse. The result is
     * shown before refreshGameState is asked for.
     */
    override fun loadSeerResult(roomId: String, pos: Int) {

        val observable = if (10 == roomType) {
            repository.useTwelveSeerSkill(roomId, pos)
        } else {
            repository.useSeerSkill(roomId, pos)
        }
        observable.compose(RxErrorHandler.transformer())
                .subscribe(object : BaseObserver<LiveWolfSeerResultResponse>(view) {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: LiveWolfSeerResultResponse) {
                        wolfView.showSeerResult(response)
                        wolfView.refreshGameState()
                    }

                })
    }

    /**
     * Uses one endpoint for every room type, and nothing follows success.
     */
    override fun exposeSelfAsWerewolf(roomId: String) {
        repository.exposeSelfAsWerewolf(roomId).compose(RxErrorHandler.transformer())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onSuccess(response: BaseResponse) {

                    }
                })
    }

    /**
     * step, heal, poison and poisonIdx are passed on unchanged, nulls included, to whichever
     * endpoint roomType selects.
     */
    override fun useWitchSkill(roomId: String, step: Int, heal: String?, poison: String?, poisonIdx: String?) {
        val observable = if (10 == roomType) {
            repository.useTwelveWitchSkill(roomId, step, heal, poison, poisonIdx)
        } else {
            repository.useWerewolfWitchSkill(roomId, step, heal, poison, poisonIdx)
        }
        observable.compose(RxErrorHandler.transformer())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: BaseResponse) {
                        wolfView.refreshGameState()
                    }
                })
    }

    override fun useHunterSkill(roomId: String, pos: Int) {
        val observable = if (10 == roomType) {
            repository.useTwelveHunterSkill(roomId, pos)
        } else {
            repository.useHunterSkill(roomId, pos)
        }
        observable.compose(RxErrorHandler.transformer())
                .subscribe(object : BaseObserver<BaseResponse>(wolfView) {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: BaseResponse) {
                        wolfView.refreshGameState()
                    }

                })
    }

    /**
     * Sends the vote for seat pos, split by roomType. confirmVote instead sends the campaign vote
     * through a single endpoint for all types.
     */
    override fun vote(roomId: String, pos: Int) {

        val observable = if (10 == roomType) {
            repository.voteTwelve(roomId, pos)
        } else {
            repository.vote(roomId, pos)
        }
        observable.compose(RxErrorHandler.transformer())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: BaseResponse) {

                    }

                })
    }

    /**
     * Uses the same endpoint for every room type, with seat pos passed as given; nothing follows
     * success.
     */
    override fun toggleMute(roomId: String, pos: Int) {
        repository.toggleMute(roomId, pos).compose(RxErrorHandler.transformer())
                .subscribe(object : BaseObserver<BaseResponse>(wolfView) {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: BaseResponse) {

                    }

                })
    }

    override fun confirmVote(roomId: String, pos: Int) {
        repository.voteCampaign(roomId, pos).compose(RxErrorHandler.transformer())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onSuccess(response: BaseResponse) {

                    }
                })
    }

    /**
     * Neither the sheriff order nor the end of the campaign statement below depends on roomType,
     * while finishStatement does.
     */
    override fun setSheriffOrder(roomId: String, pos: Int) {
        repository.setSheriffOrder(roomId, pos).compose(RxErrorHandler.transformer())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onSuccess(response: BaseResponse) {

                    }
                })
    }

    override fun finishCampaignStatement(roomId: String) {
        repository.finishCampaignStatement(roomId).compose(RxErrorHandler.transformer())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onSuccess(response: BaseResponse) {

                    }
                })
    }

    /**
     * Ends the current statement with the Twelve or general endpoint; no view callback follows.
     */
    override fun finishStatement(roomId: String) {
        val observable = if (10 == roomType) {
            repository.finishTwelveStatement(roomId)
        } else {
            repository.finishStatement(roomId)
        }
        observable.compose(RxErrorHandler.transformer())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: BaseResponse) {

                    }

                })
    }


}
