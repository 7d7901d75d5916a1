/*
 * Pairs the screen with its presenter. The activity calls requestRoles once at startup and
 * saveStaffRoles when the user confirms. View2 receives the loaded candidates and staff through
 * showRoles, the strip list through showSelectRoles, and the save notice through onRoleUpdated.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.roomsetting.updatewedrole

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.WedRoleInfo
import com.zalranor.detective.model.source.response.WeddingStaff

interface UpdateWedRoleContract {
    interface Presenter : VoidCallback {
        /**
         * 请求角色
         */
        fun requestRoles(roomId: String, role: Int)

        /**
         * 保存角色
         */
        fun saveStaffRoles(roomId: String, staff: MutableList<WeddingStaff>)
    }

    /**
     * onRoleUpdated is the callback for a completed save.
     */
    interface View2 : ResultCallback2<Presenter> {
        /**
         * 显示角色
         */
        fun showRoles(roles: WedUpdateRoleRes)

        /**
         * 提示角色已更新
         */
        fun onRoleUpdated()

        /**
         * 显示已选择人员列表
         */
        fun showSelectRoles(roles: MutableList<WedRoleInfo>)
    }
}
