/*
 * Declares the paging contract for fan notifications. The view receives its presenter through
 * ResultCallback2, the presenter loads a first page by size and further pages by a lastTime value,
 * and results go to showNotifies or showMoreNotifies.
 */
package com.zalranor.detective.module.info.userinfo.fansnotify

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.FansNotifyBean

interface FansNotifyContract {
    interface FansNotifyPresenter : VoidCallback {

        /** 获取通知(第一次)  */
        fun fetchNotifies(pageSize: Int)

        /** 获取通知(更多)  */
        fun fetchMoreNotifies(pageSize: Int, lastTime: Long)

    }

    interface FansNotifyView : ResultCallback2<FansNotifyPresenter> {

        /** 获取通知(第一次)  */
        fun showNotifies(notifies: List<FansNotifyBean>)

        /** 获取通知(更多)  */
        fun showMoreNotifies(notifies: List<FansNotifyBean>)
    }
}
