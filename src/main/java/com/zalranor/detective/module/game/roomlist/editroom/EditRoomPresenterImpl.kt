/*
 * Presenter for the edit-room screen. Each load or create call starts one remote request, switches
 * it through RxSchedulers.ioToMainThread, and sends the result to the matching view callback. Tag
 * and level-limit responses first pass through a mapper that turns them into RoomOption lists. The
 * room-setting update takes a separate gRPC path built with Observable.create. Every subscription
 * lands in one DisposableHolder, so a single dispose() call cancels all requests still in flight.
 */
package com.zalranor.detective.module.game.roomlist.editroom

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.CommonProto
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.rpc.ErrorObserver
import com.zalranor.detective.model.rpc.SafeObserver
import com.zalranor.detective.model.rpc.StubFactory
import com.zalranor.detective.model.source.bean.GameCreateBean
import com.zalranor.detective.model.source.remote.GameRoomRemoteDataSource
import com.zalranor.detective.model.source.remote2.GameRoomRemoteSource
import com.zalranor.detective.model.source.response.GameCreateResponse
import com.zalranor.detective.model.source.response.LevelLimitResponse
import com.zalranor.detective.model.source.response.RandomRoomNameRes
import com.zalranor.detective.model.source.response.RoomTagRes
import com.zalranor.detective.model.source.response.RoomTimeResponse
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class EditRoomPresenterImpl constructor(val view: EditRoomContract.EditRoomView) : EditRoomContract.EditRoomPresenter {

    /**
     * Shared by every request; CallbackObserver receives it directly, and updateRoomSetting adds
     * its subscription by hand, so dispose() reaches them all.
     */
    private val requestHelper = DisposableHolder()

    private val repository = GameRoomRemoteSource.getInstance(GameRoomRemoteDataSource())

    init {
        // Runs during construction, so the view already holds this presenter before any load call
        // can be made.
        view.onSuccess2(this)
    }

    override fun dispose() {
        requestHelper.dispose()
    }

    /**
     * Copies label, value and enable from each item. An item labelled "Lv5" with value 5 and
     * enable 0 becomes a RoomOption titled "Lv5" with value 5 and enable 0. An empty items list
     * gives an empty list.
     */
    private object LevelLimitMapper : Function<LevelLimitResponse, ArrayList<RoomOption>> {
        override fun apply(t: LevelLimitResponse): ArrayList<RoomOption> {
            val list = ArrayList<RoomOption>()
            t.items.forEach {
                val selectItem = RoomOption(it.label)
                selectItem.value = it.value
                selectItem.enable = it.enable
                list += selectItem
            }
            return list
        }
    }

    /**
     * The tag id becomes value. enable stays at its default of 1 and isSelected stays false,
     * because tags carry neither field.
     */
    private object RoomTagMapper : Function<RoomTagRes, ArrayList<RoomOption>> {
        override fun apply(t: RoomTagRes): ArrayList<RoomOption> {
            val list = ArrayList<RoomOption>()
            t.items.forEach {
                val selectItem = RoomOption(it.label)
                selectItem.value = it.id
                list += selectItem
            }
            return list
        }
    }

    override fun loadLevelLimits() {
        // The mapper runs before the scheduler switch, inside the same chain, so the view only
        // ever receives the finished RoomOption list.
        repository.getLevelLimits(null, "v2").map(LevelLimitMapper).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<ArrayList<RoomOption>>(requestHelper, view) {
                    override fun onSuccess(t: ArrayList<RoomOption>) {
                        view.showLevelLimits(t)
                    }
                })
    }

    override fun loadTags(gameType: Int) {
        repository.getRoomLabels(gameType).map(RoomTagMapper).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<List<RoomOption>>(requestHelper, view) {
                    override fun onSuccess(t: List<RoomOption>) {
                        view.showRoomTags(t)
                    }
                })
    }

    override fun loadRoomTime() {
        repository.getRoomTime().compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<RoomTimeResponse>(requestHelper, view) {
            override fun onSuccess(t: RoomTimeResponse) {
                view.showRoomTime(t)
            }
        })
    }

    override fun loadRandomRoomName() {
        repository.getRandomRoomName().compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<RandomRoomNameRes>(requestHelper, view) {
            override fun onSuccess(t: RandomRoomNameRes) {
                view.showRandomRoomName(t)
            }
        })
    }

    override fun updateRoomSetting(request: DetectiveMessages.UpdateRoomSettingRequest) {
        // This gRPC path uses ErrorObserver, which does not take requestHelper. The subscription
        // is registered by hand in onSubscribe so dispose can still dispose it.
        val observer = object : ErrorObserver<CommonProto.GeneralResponse>(view) {
            override fun onNext(response: CommonProto.GeneralResponse) {
                view.onRoomSettingUpdated()
            }

            override fun onSubscribe(d: Disposable) {
                requestHelper.addDisposable(d)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onComplete() {
                super.onComplete()
            }
        }
        // Observable.create runs RoomSettingSource only when observer subscribes, so nothing is
        // sent until the subscribe call on the next line.
        Observable.create(RoomSettingSource(request)).compose(RxSchedulers.ioToMainThread())
                .subscribe(observer)
    }

    /**
     * 创建游戏房
     */
    override fun createGame(bean: GameCreateBean) {
        repository.createGameRoom(bean).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<GameCreateResponse>(requestHelper, view) {
                    override fun onSuccess(t: GameCreateResponse) {
                        view.onGameCreated(t)
                    }
                })
    }

    /**
     * Turns the callback-style gRPC call into an Observable: SafeObserver wraps the emitter, and
     * the stub reports its response into it. Every subscription builds a new stub and sends the
     * request again.
     */
    private class RoomSettingSource(private val request: DetectiveMessages.UpdateRoomSettingRequest) : ObservableOnSubscribe<CommonProto.GeneralResponse> {
        override fun subscribe(emitter: ObservableEmitter<CommonProto.GeneralResponse>) {
            val observer = SafeObserver<CommonProto.GeneralResponse>(emitter)
            StubFactory.createStub().updateRoomSetting(request, observer)
        }
    }
}
