/*
 * Holds a system notification as an integer type code, one of the five TYPE_ constants, plus an
 * extraInfo string; onlyHonepageShow starts true.
 */
package com.zalranor.detective.model.source.bean

class SysNotificationBean(var type: Int, var extraInfo: String) {
    companion object {
        const val TYPE_LEVEL_UP = 1
        const val TYPE_FIRST_RECHARGE = 2
        const val TYPE_TIMELIMIT_PACKAGE = 3
        const val TYPE_USER_REGRESSION = 4
        const val TYPE_POPUP_ACTIVITY = 5
    }

    var onlyHonepageShow = true

}
