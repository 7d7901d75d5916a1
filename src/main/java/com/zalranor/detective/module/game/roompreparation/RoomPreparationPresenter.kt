package com.zalranor.detective.module.game.roompreparation

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.zalranor.detective.CommonProto
import com.zalranor.detective.model.rpc.SafeObserver
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.model.source.remote.GameRoomRemoteDataSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.GameRoomRemoteSource
import com.zalranor.detective.model.source.reposity.UserRepository

/**
 * What the room preparation presenters share: the repositories they load from, the holder of
 * their requests, which dispose disposes, and the observers of their room requests. It hands
 * itself to the view on creation.
 */
open class RoomPreparationPresenter(view: RoomPreparationContract.View2<*>) : RoomPreparationContract.Presenter {
    protected val disposableManager = DisposableHolder()
    protected val gameRepository: GameRoomRemoteSource = GameRoomRemoteSource.getInstance(GameRoomRemoteDataSource())
    protected val userRepository: UserRepository = UserRepository.getInstance(UserRemoteDataSource())

    /**
     * Stream observers of the room requests a subclass sends, so the calls in flight can be reached.
     */
    protected val emitters = ArrayList<SafeObserver<CommonProto.GeneralResponse>>()

    init {
        @Suppress("UNCHECKED_CAST")
        (view as ResultCallback2<Any>).setPresenter(this)
    }

    override fun dispose() {
        disposableManager.dispose()
    }
}
