package com.zalranor.detective.module.game.roompreparation

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

/**
 * Base contract of the room preparation screens (the wait room builds on it).
 */
interface RoomPreparationContract {

    interface Presenter : VoidCallback

    interface View2<T> : ResultCallback2<T>
}
