/*
 * Runs the invite-game dialog's network work: quick-start rooms, joining a room, room and playbook
 * details, and game creation. Joining is the branching path: a 402 from joinRoom leads to
 * checkPlaybookPurchase, which either asks the view to create a game, buys the playbook with
 * diamonds first, or sends the user to the playbook page. Creating a game is two requests in
 * order, playbook detail then createGameRoom, because the player count and the names passed to the
 * view come from the detail. Every subscription, including follow-ups started inside another
 * request's onNext, goes into the same DisposableHolder.
 */
package com.zalranor.detective.module.info.userinfo.invitegame

import android.text.TextUtils
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.GameCreateBean
import com.zalranor.detective.model.source.bean.PlayBookDiamondPurchaseBean
import com.zalranor.detective.model.source.remote.GameRoomRemoteDataSource
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote2.GameRoomRemoteSource
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.GameCreateResponse
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.QuickStartResponse
import com.zalranor.detective.model.source.response.RoomDetailResponse
import com.zalranor.detective.model.source.response.RoomJoinResponse
import io.reactivex.disposables.Disposable

/**
 * Builds its requests on the IO thread and delivers results on the main thread, registering each
 * subscription in disposables so dispose can cancel them all.
 */
class InviteGamePresenter(val view: InviteGameContract.View2) :
    InviteGameContract.Presenter {
    /**
     * Each observer adds its Disposable here in onSubscribe, so one dispose call also stops
     * chained requests that started after the first one.
     */
    private val disposables = DisposableHolder()
    /**
     * Both repositories come from getInstance and are declared above init, so they are already
     * assigned when the view receives this presenter.
     */
    private val gameRepository: GameRoomRemoteSource =
        GameRoomRemoteSource.getInstance(GameRoomRemoteDataSource())
    private val playbookRepository: PlaybookRepository = PlaybookRepository.getInstance(PlaybookRemoteSource())

    init {
        // Hands this presenter to the view during construction; WaitJoinDialog stores it in
        // onSuccess2, which is how its presenter field gets filled.
        view.onSuccess2(this)
    }

    override fun fetchRoomDetail(roomId: String) {
        gameRepository.getRoomDetail(roomId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<RoomDetailResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.addDisposable(d)
                }

                // Shows the room first, then chains a playbook-detail request only when the room
                // reports a non-empty playbook id; with an empty id the flow stops after
                // showRoomDetail.
                override fun onNext(t: RoomDetailResponse) {
                    view.showRoomDetail(t)
                    val fetchPlaybookId = t.fetchPlaybookId()
                    if (!TextUtils.isEmpty(fetchPlaybookId)) {
                        loadPlaybookDetail(fetchPlaybookId)
                    }

                }
            })
    }

    override fun quickStart(from: String, playbookId: String) {
        // The first argument is a fixed literal; from and playbookId are passed through unchanged.
        gameRepository.quickStartGame("rand", from, playbookId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<QuickStartResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: QuickStartResponse) {
                    view.showQuickStartRooms(t)
                }
            })
    }

    override fun joinRoom(playbookId: String) {
        gameRepository.joinRoom(playbookId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<RoomJoinResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(response: RoomJoinResponse) {
                    view.showRoomJoined(response)
                }

                // Only the 402 case is intercepted here; any other error, and any failure in the
                // follow-up requests, goes through BaseObserver's own onError.
                override fun onError(e: Throwable) {
                    val exception = ErrorHandler.toApiException(e)
                    // 402: fall back to checking the playbook's purchase state
                    if (exception.code == 402) {
                        checkPlaybookPurchase(playbookId)
                    } else {
                        super.onError(e)
                    }
                }
            })
    }

    /**
     * Decides from the playbook detail how a 402 join failure continues, checking in order:
     * purchase 1 or 2 creates a game; otherwise pay_type 2 with bigVipExpired still in the future
     * creates a game; otherwise cost 0 and not locked buys with diamonds; anything else opens the
     * playbook page. Example: purchase 0, pay_type 2, bigVipExpired an hour ago, cost 0 and
     * unlocked leads to purchaseByDiamond.
     */
    private fun checkPlaybookPurchase(playbookId: String) {
        playbookRepository
            .getPlaybookDetail(playbookId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<PlayBookDetailResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.addDisposable(d)
                }

                override fun onNext(detailResponse: PlayBookDetailResponse) {
                    if (detailResponse.purchase == 1 || detailResponse.purchase == 2) {
                        // Goes through the view, whose createGame calls back into this presenter's
                        // createGame.
                        view.createGame(playbookId)
                    } else {
                        if (detailResponse.pay_type == 2) {
                            val accountManager = UserPreferences.getInstance()
                            // bigVipExpired is compared with System.currentTimeMillis, so it is
                            // treated as epoch milliseconds; an equal value counts as expired
                            // because the test is strict.
                            if (accountManager.bigVipExpired > System.currentTimeMillis()) {
                                view.createGame(playbookId)
                                // Returning here skips the cost check below, so no purchase is
                                // attempted.
                                return
                            }
                        }

                        if (detailResponse.cost == 0 && !detailResponse.isLocked()) {
                            purchaseByDiamond(playbookId)
                        } else {
                            view.openPlaybookDetail(playbookId)
                        }
                    }
                }
            })
    }

    /**
     * Reached only from checkPlaybookPurchase when the cost is 0 and the playbook is unlocked;
     * order_type and cate are fixed at 0. On success the response body is ignored and the view is
     * asked to create a game; if the request fails onNext never runs, so no game is created.
     */
    private fun purchaseByDiamond(playbookId: String) {
        val bean = PlayBookDiamondPurchaseBean()
        bean.id = playbookId
        bean.order_type = 0
        bean.cate = 0
        playbookRepository
            .purchasePlaybook(bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.addDisposable(d)
                }

                override fun onNext(response: BaseResponse) {
                    view.createGame(playbookId)
                }
            })
    }

    /**
     * Feeds showPlaybookDetail after fetchRoomDetail; the result is only passed to the view and
     * drives no decision here.
     */
    private fun loadPlaybookDetail(playbookId: String) {
        playbookRepository.getPlaybookDetail(playbookId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<PlayBookDetailResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)

                }

                override fun onNext(t: PlayBookDetailResponse) {
                    view.showPlaybookDetail(t)
                }

            })

    }

    /**
     * Always starts with a fresh playbook-detail request, even right after checkPlaybookPurchase
     * loaded one; num_players becomes player_cnt, and the detail's id, name and image reach
     * showGameCreated through submitGameCreate.
     */
    override fun createGame(playbookId: String) {
        playbookRepository
            .getPlaybookDetail(playbookId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<PlayBookDetailResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.addDisposable(d)
                }

                override fun onNext(detailResponse: PlayBookDetailResponse) {
                    // Every field except playbook_id and player_cnt is a fixed value, so each
                    // created room gets the same settings.
                    val gameCreateBean = GameCreateBean()
                    gameCreateBean.deposit = 0
                    gameCreateBean.limit_level = 0
                    gameCreateBean.opposite_role = 1
                    gameCreateBean.onlooker = 1
                    gameCreateBean.playbook_id = playbookId
                    gameCreateBean.start_at = 0
                    gameCreateBean.player_cnt = detailResponse.num_players
                    gameCreateBean.room_code = ""

                    submitGameCreate(gameCreateBean, detailResponse)
                }
            })

    }

    /**
     * Called here only from createGame's onNext. The view receives detailResponse.id, not the id
     * the caller started with, together with the name and image from the same detail.
     */
    fun submitGameCreate(bean: GameCreateBean, detailResponse: PlayBookDetailResponse) {
        gameRepository.createGameRoom(bean).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<GameCreateResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.addDisposable(d)
                }

                override fun onNext(response: GameCreateResponse) {
                    view.showGameCreated(response, detailResponse.id, detailResponse.name, detailResponse.image)
                }

            })

    }

    /**
     * This cancels every request still in flight and should be called when the
     * view goes away.
     */
    override fun dispose() {
        disposables.dispose()
    }

}
