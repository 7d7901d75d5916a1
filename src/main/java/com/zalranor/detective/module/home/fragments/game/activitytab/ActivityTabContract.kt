/*
 * Defines the contract between a tab view, which receives its presenter through onSuccess2 and
 * shows tab groups with a preselected group and item index, and a presenter that loads tabs and
 * picks that selection.
 */
package com.zalranor.detective.module.home.fragments.game.activitytab

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.PannelV2TabGroup

interface ActivityTabContract {

    interface ActivityTabView : ResultCallback2<ActivityTabPresenter> {
        fun showTabs(tabs: MutableList<PannelV2TabGroup>, group: Int?, item: Int?)
    }

    interface ActivityTabPresenter : VoidCallback {

        fun loadTabs(type: String?, groupId: String?, itemId: String?, index: String?)

        fun locateTab(data: MutableList<PannelV2TabGroup>, type: String?, groupId: String?, itemId: String?, index: String?)
    }
}
