/*
 * Pairs a view that shows, appends and updates inform rows with a presenter that loads them by
 * time, follows users and marks messages.
 */
package com.zalranor.detective.module.info.userinfo.informlist.fragments

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.CustomInformBean
import com.zalranor.detective.model.source.bean.UserFollowBean

interface Contract {
    interface View2 : ResultCallback2<Presenter> {
        fun showInforms(list: List<CustomInformBean>)
        fun appendInforms(list: List<CustomInformBean>)
        fun updateState(msgId: String, state: Int)
    }

    interface Presenter : VoidCallback {
        /**
         * The fragment passes the current time for a first load, and the last row's time minus one
         * when it asks for the next page.
         */
        fun loadInforms(time: Long, loadMore: Boolean)
        fun followUser(bean: UserFollowBean, msgId: String)
        /**
         * Here state is passed back to updateState.
         */
        fun markInform(msgId: String, state: Int)
    }
}
