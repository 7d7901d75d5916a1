/*
 * Drives the wait room: each method loads data or sends a room request, then routes the result to
 * a view callback. Data comes either from repositories that return Observables or from
 * callback-style stub calls, which are wrapped with Observable.create and a SafeObserver.
 * Subscriptions are registered in the inherited disposableManager. Shared state ties some methods
 * together. A uid→PlayerInfo cache is filled by updatePlayerList and read by isPlayerInRoom and
 * getNickname. A gift-timer map is used by showGiftAnimation, removeGiftView, showContainer,
 * showUserCard and isMuted. Per-list lookup subscriptions are replaced by updatePlayerList and
 * cancelled by resetPlaybook.
 */
package com.zalranor.detective.module.game.waitroom

import android.text.TextUtils
import android.util.ArrayMap
import android.view.ViewGroup
import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.CommonProto
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.net.RxErrorHandler
import com.zalranor.detective.model.rpc.ErrorObserver
import com.zalranor.detective.model.rpc.SafeObserver
import com.zalranor.detective.model.rpc.StubFactory
import com.velvivik.base.UserPreferences
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.zalranor.detective.model.source.bean.ClubShareBean
import com.zalranor.detective.model.source.bean.PlayBookDiamondPurchaseBean
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource
import com.zalranor.detective.model.source.remote2.ClubRemoteSource
import com.zalranor.detective.model.source.bean.TeamShareRoomBean
import com.zalranor.detective.model.source.remote.GameRoomRemoteDataSource
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote2.GameRoomRemoteSource
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.GameTipsRes
import com.zalranor.detective.model.source.response.GiftDateResponse
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import com.zalranor.detective.module.game.roompreparation.RoomPreparationPresenter
import com.zalranor.detective.view.giftview.LivingGiftItemView
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import java.util.concurrent.TimeUnit

/**
 * 等待室通用
 */

class WaitRoomPresenter(val view: WaitRoomContract.WaitRoomPresenterView) : RoomPreparationPresenter(view), WaitRoomContract.WaitRoomView {
    /**
     * Supplies the gift data that dismissLoading renders.
     */
    private val propRepository = PropRepository.getInstance(
            PropRemoteSource()
    )

    /**
     * Serves both playbook detail lookups (showMessage) and purchases (showDiamondPurchase).
     */
    private val playbookRepository = PlaybookRepository.getInstance(PlaybookRemoteSource())

    /**
     * Holds the subscription of the purchase request now in flight, or null when none is pending;
     * showDiamondPurchase sets and clears it.
     */
    private var purchaseDisposable: Disposable? = null

    /**
     * Source of the game tips loaded by showLoading.
     */
    private val tipsRepository = GameRoomRemoteSource.getInstance(
            GameRoomRemoteDataSource()
    )

    /**
     * Built on first use, so the repository is only created once showTeamShareRoom is called.
     */
    private val teamRepository by lazy {
        TeamRepositoryFactory.createTeamRepository()
    }
    /**
     * Maps a gift id to its pending 3-second removal timer. Insertion order lets showContainer
     * reach the oldest entry first.
     */
    private val giftDisposables: LinkedHashMap<String, Disposable> = LinkedHashMap()
    /**
     * Per-uid count of showTips calls; the count stops growing at 10.
     */
    private val illegalVoiceCounts = HashMap<String, Int>()

    /**
     * Keyed by the isWait flag, so at most one user-settings lookup is pending for each of the two
     * list kinds. A newer lookup for the same key disposes the older one.
     */
    private var userSettingDisposables = ArrayMap<Boolean, Disposable>()
    /**
     * A uid → PlayerInfo cache filled from user-settings lookups. This class only adds entries to
     * it and never removes them.
     */
    private var playerInfoMap = LinkedHashMap<String, UserSettingResponse.PlayerInfo>()
    /**
     * A player counts as in the room only after a finished lookup in updatePlayerList has cached
     * their info.
     */
    override fun isPlayerInRoom(uid: String): Boolean {
        return playerInfoMap[uid] != null
    }

    override fun showTeamShareRoom(bean: TeamShareRoomBean) {
        // The view is told only of success; failures are left to CallbackObserver.
        teamRepository.shareTeamRoom(bean)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : CallbackObserver<BaseResponse>(disposableManager, view) {
                    override fun onSuccess(data: BaseResponse) {
                        view.onShareSuccess()
                    }
                })
    }

    override fun onGameStarted() {
        // Reloads the user's own details each time a game starts and hands them to
        // renderUserDetail.
        userRepository.myInfo
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : CallbackObserver<UserDetailInfoResponse>(disposableManager, view) {
                    override fun onSuccess(data: UserDetailInfoResponse) {
                        view.renderUserDetail(data)
                    }
                })
    }

    override fun recommendPlaybook(roomId: String, playbookId: String) {
        val sub = object : ErrorObserver<CommonProto.GeneralResponse>(view) {
            override fun onNext(data: CommonProto.GeneralResponse) {
                ToastUtils.showToast(StringHelper.getResourceString(R.string.success))
            }

            override fun onSubscribe(d: Disposable) {
                disposableManager.addDisposable(d)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onComplete() {
                super.onComplete()
            }
        }
        // Wraps the callback-style stub call in an Observable. The SafeObserver passes stub
        // replies to the emitter and is also kept in the inherited emitters list. The field first
        // carries the room id and second the playbook id.
        Observable.create(ObservableOnSubscribe<CommonProto.GeneralResponse> { emitter ->
            val safeObserver = SafeObserver<CommonProto.GeneralResponse>(emitter)
            emitters.add(safeObserver)
            StubFactory.createStub().nonOwnerChoosePlaybook(DetectiveMessages.NonOwnerChoosePlaybookRequest.newBuilder().setFirst(roomId).setSecond(playbookId).build(),
                    safeObserver)
        }).compose(RxErrorHandler.errorTransformer<CommonProto.GeneralResponse>())

                .subscribe(sub)
    }

    override fun choosePlaybook(roomId: String, playbookId: String) {
        val sub = object : ErrorObserver<CommonProto.GeneralResponse>(view) {
            override fun onNext(data: CommonProto.GeneralResponse) {
                // Once the server accepts the choice, the playbook id is what gets passed to
                // removePlayer.
                view.removePlayer(playbookId)
            }

            override fun onSubscribe(d: Disposable) {
                disposableManager.addDisposable(d)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onComplete() {
                super.onComplete()
            }
        }
        Observable.create(ObservableOnSubscribe<CommonProto.GeneralResponse> { emitter ->
            val safeObserver = SafeObserver<CommonProto.GeneralResponse>(emitter)
            emitters.add(safeObserver)
            StubFactory.createStub().choosePlaybook(DetectiveMessages.ChoosePlaybookRequest.newBuilder().setFirst(roomId).setSecond(playbookId).build(),
                    safeObserver)
        }).compose(RxErrorHandler.errorTransformer<CommonProto.GeneralResponse>())

                .subscribe(sub)
    }

    override fun refreshRoom() {
        // A single 1200 ms timer, so reloadRoom runs once, on its only tick.
        Observable.timer(1200, TimeUnit.MILLISECONDS)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : CallbackObserver<Long>(disposableManager, view) {
                    override fun onSuccess(tick: Long) {
                        view.reloadRoom()
                    }
                })
    }

    override fun showForcePlayerToWait(request: DetectiveMessages.ForcePlayerToWaitingZoneRequest) {
        val sub = object : ErrorObserver<CommonProto.GeneralResponse>(view) {
            override fun onNext(data: CommonProto.GeneralResponse) {
                // releaseResources runs only after the server has replied to the
                // force-to-waiting-zone request.
                view.releaseResources()
            }

            override fun onSubscribe(d: Disposable) {
                disposableManager.addDisposable(d)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onComplete() {
                super.onComplete()
            }
        }
        Observable.create(ObservableOnSubscribe<CommonProto.GeneralResponse> { emitter ->
            val safeObserver = SafeObserver<CommonProto.GeneralResponse>(emitter)
            emitters.add(safeObserver)
            StubFactory.createStub().forcePlayerToWaitingZone(request, safeObserver)
        }).compose(RxErrorHandler.errorTransformer<CommonProto.GeneralResponse>())
                .subscribe(sub)
    }

    override fun showLoading() {
        // Loads game tips and hands them to renderGameTips.
        tipsRepository.getGameTips(5)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : CallbackObserver<GameTipsRes>(disposableManager, view) {
                    override fun onSuccess(res: GameTipsRes) {
                        view.renderGameTips(res)
                    }
                })
    }

    override fun dismissLoading() {
        // Loads gift data and passes it to renderGiftData.
        propRepository.giftData
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<GiftDateResponse>(disposableManager, view) {
                    override fun onSuccess(giftDateResponse: GiftDateResponse) {
                        view.renderGiftData(giftDateResponse)
                    }
                })
    }

    override fun isMuted(giftId: String): Boolean {
        // A gift id is counted here while it has an entry in giftDisposables, that is, from
        // showGiftAnimation until removeGiftView drops it.
        return giftDisposables.containsKey(giftId)
    }

    override fun showUserCard(giftId: String) {
        // Disposes the gift's removal timer but leaves its map entry in place. isMuted therefore
        // keeps returning true, and that timer no longer removes the view.
        if (giftDisposables.containsKey(giftId)) {
            val disposable = giftDisposables[giftId]
            disposable!!.dispose()
        }

    }

    override fun showContainer(llGiftViews: LinearLayout) {
        // Only the first key in insertion order, the oldest gift still tracked, is handled,
        // because the break ends the loop after one removal. Example: with keys [a, b], only a's
        // view is removed.
        for (key in giftDisposables.keys) {
            val giftView = llGiftViews.findViewWithTag<LivingGiftItemView>(key)
            removeGiftView(key, giftView)
            break
        }
    }

    /**
     * Cancels the gift's timer if it is still running, drops its map entry, then detaches the view
     * from its parent. The giftId must be present in giftDisposables, because the !! throws
     * otherwise, and the view must have a ViewGroup parent.
     */
    fun removeGiftView(giftId: String, view: LivingGiftItemView) {
        val disposable = giftDisposables[giftId]
        if (!disposable!!.isDisposed) {
            disposable.dispose()
        }
        giftDisposables.remove(giftId)
        (view.parent as ViewGroup).removeView(view)
    }


    override fun showGiftAnimation(giftId: String, view: LivingGiftItemView) {
        // The holder lets the timer callback compare itself with the current map entry. It is
        // filled at the assignment below, before the 3-second tick can arrive.
        val timer: Ref.ObjectRef<Disposable> = Ref.ObjectRef()
        val disposable = Observable.timer(3000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(tick: Long) {
                        // Only the newest timer for a gift id owns the map entry. Example: gift a
                        // is shown at 0 s and again at 1 s. At 3 s the first timer finds the
                        // second timer's disposable in the map and only detaches its own view. At
                        // 4 s the second timer matches, and removeGiftView clears the entry.
                        if (giftDisposables[giftId] === timer.element) {
                            removeGiftView(giftId, view)
                        } else {
                            (view.parent as? ViewGroup)?.removeView(view)
                        }
                    }
                })
        timer.element = disposable
        // Replaces any earlier timer for the same id without disposing it, so the earlier view
        // still disappears on its own tick.
        giftDisposables[giftId] = disposable
    }


    override fun updateCharacterInfo(roomId: String, characterId: String) {
        val sub = object : ErrorObserver<CommonProto.GeneralResponse>(view) {
            override fun onNext(data: CommonProto.GeneralResponse) {

            }

            override fun onSubscribe(d: Disposable) {
                disposableManager.addDisposable(d)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onComplete() {
                super.onComplete()
            }
        }
        Observable.create(ObservableOnSubscribe<CommonProto.GeneralResponse> { emitter ->
            val safeObserver = SafeObserver<CommonProto.GeneralResponse>(emitter)
            emitters.add(safeObserver)
            // The value field carries the room id and key the character id. The reply itself is
            // ignored because onNext is empty.
            StubFactory.createStub().cancelChooseCharacter(DetectiveMessages.CancelChooseCharacterRequest.newBuilder().setValue(roomId).setKey(
                    characterId).build(),
                    safeObserver)
        }).compose(RxErrorHandler.errorTransformer<CommonProto.GeneralResponse>()).subscribe(sub)
    }

    override fun showPlayBookDetail(playbook: PlayBookDetailResponse) {
        // Fetches the user's own info fresh and renders it together with the playbook that was
        // passed in.
        userRepository.myInfo
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : CallbackObserver<UserDetailInfoResponse>(disposableManager, view) {
                    override fun onSuccess(data: UserDetailInfoResponse) {
                        view.renderUserAndPlayBook(data, playbook)
                    }
                })
    }

    override fun showRoomEvent(request: DetectiveMessages.UpgradePlaybookRequest) {
        val sub = object : ErrorObserver<CommonProto.GeneralResponse>(view) {
            override fun onNext(data: CommonProto.GeneralResponse) {

            }

            override fun onSubscribe(d: Disposable) {
                disposableManager.addDisposable(d)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onComplete() {
                super.onComplete()
            }
        }
        Observable.create(ObservableOnSubscribe<CommonProto.GeneralResponse> { emitter ->
            val safeObserver = SafeObserver<CommonProto.GeneralResponse>(emitter)
            emitters.add(safeObserver)
            // The upgrade reply is ignored; nothing in the view changes on success.
            StubFactory.createStub().upgradePlaybook(request, safeObserver)
        })
                .compose(RxErrorHandler.errorTransformer<CommonProto.GeneralResponse>())
                .subscribe(sub)
    }

    override fun showDiamondPurchase(bean: PlayBookDiamondPurchaseBean) {
        // Cancels a purchase still in flight, so only the latest request can reach
        // renderDiamondPurchase.
        if (purchaseDisposable != null && !purchaseDisposable!!.isDisposed) {
            purchaseDisposable?.dispose()
            purchaseDisposable = null
        }
        playbookRepository.purchasePlaybook(bean)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : CallbackObserver<BaseResponse>(disposableManager, view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Recorded so that a later call can cancel this request; it is cleared
                        // again on success or error.
                        purchaseDisposable = d
                    }

                    override fun onSuccess(data: BaseResponse) {
                        view.renderDiamondPurchase(bean)
                        purchaseDisposable = null
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        purchaseDisposable = null
                    }
                })
    }

    override fun showMessage(playbookId: String) {
        // Fetches the playbook's details by id and passes them to renderPlayBookDetail.
        playbookRepository.getPlaybookDetail(playbookId)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : CallbackObserver<PlayBookDetailResponse>(disposableManager, view) {
                    override fun onSuccess(data: PlayBookDetailResponse) {
                        view.renderPlayBookDetail(data)
                    }
                })
    }

    override fun showTips(gameId: String, uid: String) {
        // Counts calls per uid and tracks the event once, when the count reaches 10. Trace: call 1
        // stores 1, and calls 2 to 10 raise the count to 10, with the tenth call doing the
        // tracking. From call 11 on the count stays at 10 and the method returns early.
        if (illegalVoiceCounts.containsKey(uid)) {
            val integer = illegalVoiceCounts[uid] ?: 0
            if (integer < 10) {
                illegalVoiceCounts[uid] = integer + 1
                if (illegalVoiceCounts[uid]!! >= 10) {
                    AnalyticsTracker.trackStreamBombing(gameId, "", uid)

                }
            } else {
                return
            }
        } else {
            illegalVoiceCounts[uid] = 1
        }
    }


    override fun updatePlayerList(isWait: Boolean, playerList: List<DetectiveMessages.Item>) {

        // Held in a Ref so that PlayerListMapper appends fetched players to the same list that
        // already holds the cached ones.
        val players: Ref.ObjectRef<ArrayList<UserSettingResponse.PlayerInfo>> = Ref.ObjectRef()
        players.element = ArrayList()

        val uidParam = StringBuilder()
        // Splits the incoming players. Cached ones are refreshed from the new Item and kept in
        // order. Unknown uids are collected into a string such as "u1,u2," for a single lookup.
        for (gamePlayer in playerList) {
            val playerInfo = playerInfoMap[gamePlayer.name]
            if (playerInfo != null) {
                playerInfo.updateGamePlayerInfo(gamePlayer)
                players.element!!.add(playerInfo)
            } else {
                uidParam.append(gamePlayer.name).append(",")
            }
        }
        // When every player is already cached, the lists are rendered at once with no network
        // call.
        if (TextUtils.isEmpty(uidParam)) {
            view.renderPlayerLists(isWait, playerList, players.element!!)
        } else {
            // Drops the trailing comma, so "u1,u2," becomes "u1,u2".
            val uidStr = uidParam.toString().substring(0, uidParam.length - 1)
            // Cancels the previous lookup for the same list kind, so its reply cannot overwrite
            // this newer one.
            userSettingDisposables[isWait]?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }

            userRepository.getUserSettings(uidStr)
                    .compose(RxErrorHandler.errorTransformer())
                    .map(PlayerListMapper(players, playerList))
                    .subscribe(object : BaseObserver<ArrayList<UserSettingResponse.PlayerInfo>>(view) {
                        override fun onSuccess(data: ArrayList<UserSettingResponse.PlayerInfo>) {
                            view.renderPlayerLists(isWait, playerList, data)
                            // Caches fetched players by uid. The next update for them then skips
                            // the lookup, and isPlayerInRoom and getNickname can see them.
                            data.forEach { item ->
                                playerInfoMap.put(item.uid, item)
                            }
                        }

                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d, false)
                            // Stored under isWait so that a later update or resetPlaybook can
                            // dispose this subscription.
                            userSettingDisposables[isWait] = d
                            disposableManager.addDisposable(d)
                        }

                    })
        }
    }

    override fun getNickname(uid: String): String? {
        // Returns null when the uid was never fetched or its info has no nickname.
        return playerInfoMap[uid]?.nickname
    }

    private val clubRepository by lazy { ClubRemoteSource.getInstance(ClubRemoteDataSource()) }

    /**
     * Sends one room request through the stub call given; the reply goes to onReply.
     */
    private fun sendRoomRequest(call: (SafeObserver<CommonProto.GeneralResponse>) -> Unit,
                                onReply: (CommonProto.GeneralResponse) -> Unit) {
        // This SafeObserver is not added to emitters, and the chain is composed with
        // ioToMainThread rather than the error transformer used by the inline requests.
        Observable.create(ObservableOnSubscribe<CommonProto.GeneralResponse> { emitter ->
            call(SafeObserver(emitter))
        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : ErrorObserver<CommonProto.GeneralResponse>(view) {
                    override fun onNext(data: CommonProto.GeneralResponse) {
                        onReply(data)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposableManager.addDisposable(d)
                    }
                })
    }

    override fun ackMessage(request: DetectiveMessages.MsgAckRequest) {
        sendRoomRequest({ StubFactory.createStub().msgAck(request, it) }, { view.onGeneralResponse(it) })
    }

    override fun chooseCharacter(request: DetectiveMessages.ChooseCharacterRequest) {
        sendRoomRequest({ StubFactory.createStub().chooseCharacter(request, it) }, { view.onGeneralResponse(it) })
    }

    override fun kickPlayer(request: DetectiveMessages.KickPlayerRequest) {
        sendRoomRequest({ StubFactory.createStub().kickPlayer(request, it) }, { view.onGeneralResponse(it) })
    }

    override fun leaveRoom(request: DetectiveMessages.LeaveRoomRequest) {
        // Leave replies go to showLeaveResult, while quit replies below go to showJoinResult.
        sendRoomRequest({ StubFactory.createStub().leaveRoom(request, it) }, { view.showLeaveResult(it) })
    }

    override fun quitRoom(request: DetectiveMessages.QuitRoomRequest) {
        sendRoomRequest({ StubFactory.createStub().quitRoom(request, it) }, { view.showJoinResult(it) })
    }

    override fun sendReady(request: DetectiveMessages.ChangeReadyStatusRequest, button: View) {
        // The button is re-enabled when the ready-status reply arrives, just before the view shows
        // the new state.
        sendRoomRequest({ StubFactory.createStub().changeReadyStatus(request, it) }, { button.isEnabled = true; view.showReadyState(it) })
    }

    override fun showClubShare(bean: ClubShareBean) {
        // Club shares report success through the same onShareSuccess callback as team shares.
        clubRepository.shareClubRoom(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(disposableManager, view) {
                    override fun onSuccess(data: BaseResponse) {
                        view.onShareSuccess()
                    }
                })
    }

    /**
     * Tells the view whether any chat has unread messages.
     */
    override fun refreshUnreadCount() {
        Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            emitter.onNext(NIMClient.getService(MsgService::class.java).totalUnreadCount > 0)
            emitter.onComplete()
        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<Boolean>(disposableManager, view) {
                    override fun onSuccess(show: Boolean) {
                        view.showUnreadStatus(show)
                    }
                })
    }

    /**
     * The playbook was deselected: pending player lookups are dropped.
     */
    override fun resetPlaybook() {
        // Disposes the lookups for both list kinds, then empties the map so those disposables are
        // not revisited.
        userSettingDisposables.values.forEach { it.dispose() }
        userSettingDisposables.clear()
    }

    override fun onGuideFinished() {
        // Persists showGuide as false once the guide is done.
        UserPreferences.getInstance().setShowGuide(false)
    }

    /**
     * Counts the button down from time ms in whole seconds and enables it at the end.
     */
    override fun startCountdown(btn: Button, time: Int) {
        // time is in milliseconds and rounds down, so 5500 gives 5, shown as "5)".
        val seconds = time / 1000
        btn.text = "${seconds})"
        Observable.interval(1, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .take((seconds + 1).toLong())
                .subscribe(object : CallbackObserver<Long>(disposableManager, view) {
                    override fun onSuccess(result: Long) {
                        // With seconds = 5, ticks 0 to 3 show "4)" down to "1)". Tick 4 gives 0,
                        // which enables the button and clears its text, and tick 5 gives -1 and
                        // does nothing. For time under 1000, seconds is 0, the only tick gives -1,
                        // and the button is left as it is.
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

    /**
     * Closes the dialog when the seconds run out, unless it was answered before.
     */
    override fun startDialogCountdown(dialog: Dialog?, seconds: Int) {
        Observable.timer(seconds.toLong(), TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<Long>(disposableManager, view) {
                    override fun onSuccess(tick: Long) {
                        // A null dialog, or one no longer showing, is left alone.
                        if (dialog?.isShowing == true) {
                            dialog.dismiss()
                        }
                    }
                })
    }

    override fun addDisposable(disposable: Disposable) {
        // Lets the view tie its own subscriptions to the presenter's disposable manager.
        disposableManager.addDisposable(disposable)
    }
}
