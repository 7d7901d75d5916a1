/*
 * Declares the two sides of the room manager screen: the presenter loads, adds and removes a
 * room's managers, and the view shows the list and is told when it changed so it can reload.
 */
package com.zalranor.detective.module.live.roommanager

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.LiveUserManager

interface RoomManagerContract {
    /**
     * VoidCallback supplies dispose, which the implementation uses to dispose its pending
     * requests.
     */
    interface RoomManagerPresenter : VoidCallback {
        fun loadManagers(roomId: String)

        fun addManager(roomId: String, uid: String)

        fun removeManager(roomId: String, uid: String)
    }

    interface RoomManagerView : ResultCallback2<RoomManagerPresenter> {
        fun showManagers(users: List<LiveUserManager>)
        fun onManagerChanged()
    }
}
