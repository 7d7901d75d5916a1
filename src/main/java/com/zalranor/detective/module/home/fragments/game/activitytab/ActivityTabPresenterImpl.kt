/*
 * Loads the activity panel tabs and the chest groups together, merges them with ChestTabMerger and
 * passes the result to locateTab, which tells the view which group and item to select. The
 * presenter registers itself with the view on construction, and dispose cancels the requests held
 * in requestManager.
 */
package com.zalranor.detective.module.home.fragments.game.activitytab

import android.text.TextUtils
import com.velvivik.base.utils.ExceptionReporter
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.net.RxErrorHandler
import com.zalranor.detective.model.source.remote.ChestRemoteSource
import com.zalranor.detective.model.source.remote.PannelRemoteSource
import com.zalranor.detective.model.source.remote2.ChestRepository
import com.zalranor.detective.model.source.remote2.PannelRemoteSource as PannelRepository
import com.zalranor.detective.model.source.response.ChestGroupResponse
import com.zalranor.detective.model.source.response.PannelTabV2Res
import com.zalranor.detective.model.source.response.PannelV2TabGroup
import com.zalranor.detective.model.source.response.PannelV2TabItem
import com.zalranor.detective.model.source.response.PannelV2TabParams
import com.zalranor.detective.module.info.pannel.PannelTypes
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class ActivityTabPresenterImpl(private val view: ActivityTabContract.ActivityTabView) : ActivityTabContract.ActivityTabPresenter {

    private val requestManager: DisposableHolder = DisposableHolder()
    private val pannelRepository: PannelRepository = PannelRepository.obtain(PannelRemoteSource())
    private val chestRepository: ChestRepository = ChestRepository.getInstance(ChestRemoteSource())

    /**
     * Hands this presenter to the view through onSuccess2 while still in the constructor.
     */
    init {
        view.onSuccess2(this)
    }

    override fun loadTabs(type: String?, groupId: String?, itemId: String?, index: String?) {
        val panelObservable = pannelRepository
            .getPanelTabs()
            .compose(RxErrorHandler.ioToMainThread())

        val chestObservable = chestRepository
            .getChestPanel(null)
            .compose(RxErrorHandler.ioToMainThread())

        // zip waits for both requests and pairs their results. If either request fails, the zipped
        // stream errors and onNext never runs.
        Observable.zip<PannelTabV2Res, ChestGroupResponse, PannelTabV2Res>(panelObservable, chestObservable, ChestTabMerger())
            .compose(RxErrorHandler.ioToMainThread())
            .subscribe(object : CallbackObserver<PannelTabV2Res>(requestManager, view) {
                override fun onNext(t: PannelTabV2Res) {
                    locateTab(t.tabs.toMutableList(), type, groupId, itemId, index)
                }
            })
    }

    // Picks the group and item to show: by group id and item id first, otherwise by item type
    override fun locateTab(data: MutableList<PannelV2TabGroup>, type: String?, groupId: String?, itemId: String?, index: String?) {
        try {
            // idx is the item index used only for the first group. A missing or non-numeric index
            // leaves it at 0, so "2" gives 2 while "x" gives 0.
            var idx = 0
            if (!TextUtils.isEmpty(index)) {
                try {
                    idx = index!!.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A group id takes precedence: when one is given, type is ignored even if no group
            // matches.
            if (!TextUtils.isEmpty(groupId)) {
                data.forEachIndexed { groupIndex, group ->
                    if (group.group_id == groupId && group.items != null && group.items!!.isNotEmpty()) {
                        group.items!!.forEachIndexed { itemIndex, item ->
                            if (item.id == itemId) {
                                // This return exits locateTab itself, not just the lambda, so
                                // showTabs is called once.
                                view.showTabs(data, groupIndex, itemIndex)
                                return
                            }
                        }

                        // The group matched but the item id did not, so the first group falls back
                        // to idx and any other group to its first item.
                        view.showTabs(data, groupIndex, when (groupIndex) {
                            0 -> idx
                            else -> 0
                        })

                        return
                    }
                }
            } else if (!TextUtils.isEmpty(type)) {
                // Selects the first group that holds an item of this type. The item's own position
                // is not used; only idx or 0 applies, as above.
                data.forEachIndexed { groupIndex, group ->
                    if (group.items != null && group.items!!.isNotEmpty()) {
                        group.items!!.forEach {
                            if (it.type == type) {
                                view.showTabs(data, groupIndex, when (groupIndex) {
                                    0 -> idx
                                    else -> 0
                                })
                                return
                            }
                        }
                    }
                }
            }

            // Reached when nothing matched or neither id nor type was given; for example, a
            // groupId absent from data selects group 0 with item idx.
            view.showTabs(data, 0, idx)
        } catch (e: Exception) {
            ExceptionReporter.report(e)
        }
    }

    override fun dispose() {
        requestManager.dispose()
    }

    // Fills the lucky box group with the chest groups and drops unsupported item types from the other groups
    private class ChestTabMerger : BiFunction<PannelTabV2Res, ChestGroupResponse, PannelTabV2Res> {
        /**
         * Mutates the panel response in place and returns it. Each chest group becomes a chests
         * item with its alias and top_image as params and its title as the label. Null item lists
         * in other groups stay null.
         */
        override fun apply(panelTabV2Res: PannelTabV2Res, chestGroupResponse: ChestGroupResponse): PannelTabV2Res {
            panelTabV2Res.tabs.forEach { t ->
                if (t.uri != null && t.uri!!.startsWith("bbdzt://luckybox")) {
                    val items = mutableListOf<PannelV2TabItem>()
                    t.items = items
                    chestGroupResponse.groups.forEach {
                        items.add(PannelV2TabItem("", PannelV2TabParams(it.alias, it.top_image, ""), it.title, 0, 0, "", "chests"))
                    }

                    t.uri = null
                } else {
                    t.items = t.items?.filter { PannelTypes.isValidType(it.type) }
                }
            }
            return panelTabV2Res
        }
    }
}
