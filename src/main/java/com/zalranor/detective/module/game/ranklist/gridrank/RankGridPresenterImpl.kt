/*
 * Loads one fame ranking and hands it to the grid view. loadRank uses the wealth request for type
 * 1 and the charm request for any other type. It maps the response to FameItem objects and moves
 * delivery to the main thread. Before delivery, it marks the first entry as the head row and pads
 * the list with placeholders. The observer receives netHelper and the view, and dispose releases
 * netHelper.
 */
package com.zalranor.detective.module.game.ranklist.gridrank

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.CharmFameRes
import com.zalranor.detective.model.source.response.FameItem
import com.zalranor.detective.model.source.response.WealthFameRes
import io.reactivex.functions.Function

class RankGridPresenterImpl(val view: RankGridContract.RankGridView) : RankGridContract.RankGridPresenter {

    private val netHelper = DisposableHolder()
    private val userRepository: UserDataSource = UserDataSource.getInstance(UserRemoteDataSource())

    init {
        view.setPresenter(this)
    }

    override fun loadRank(type: Int, day: Int) {
        // The when is an expression whose branches both yield a stream of ArrayList<FameItem>, so
        // the scheduler and the subscriber are attached only once.
        when (type) {
            1 -> {
                userRepository.getWealthFame(day).map(WealthFameMapper)
            }
            else -> {
                userRepository.getCharmFame(day).map(CharmFameMapper)
            }
        }.compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<ArrayList<FameItem>>(netHelper, view) {
            override fun onNext(u: ArrayList<FameItem>) {
                // An empty result is passed on unchanged. Otherwise the first entry becomes view
                // type 1 and the list is padded with type 2 placeholders up to three items. For
                // example, one entry becomes the head plus two placeholders, and five entries gain
                // none.
                if (u.isNotEmpty()) {
                    u[0].type = 1
                    while (u.size < 3) {
                        u.add(FameItem("", "", "", "", 0).apply {
                            this.type = 2
                        })
                    }
                }
                view.showRankItems(u)
            }
        })
    }

    override fun dispose() {
        netHelper.dispose()
    }

    /**
     * Copies each response item field by field and puts the response-level occupy_day only on the
     * first entry, which is later marked as the head. An empty response yields an empty list.
     */
    object CharmFameMapper : Function<CharmFameRes, ArrayList<FameItem>> {
        override fun apply(u: CharmFameRes): ArrayList<FameItem> {
            return ArrayList<FameItem>().apply {
                u.items.forEach {
                    add(FameItem(it.id, it.nickname, it.avatar, it.date_str, it.level))
                }
                (if (u.items.isNotEmpty()) get(0) else null)?.occupy_day = u.occupy_day
            }
        }
    }

    /**
     * Same as CharmFameMapper, except that the id comes from uid.
     */
    object WealthFameMapper : Function<WealthFameRes, ArrayList<FameItem>> {
        override fun apply(u: WealthFameRes): ArrayList<FameItem> {
            return ArrayList<FameItem>().apply {
                u.items.forEach {
                    add(FameItem(it.uid, it.nickname, it.avatar, it.date_str, it.level))
                }
                (if (u.items.isNotEmpty()) get(0) else null)?.occupy_day = u.occupy_day
            }
        }
    }
}
