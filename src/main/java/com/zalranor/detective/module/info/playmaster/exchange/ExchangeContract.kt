/*
 * Pairs a view that shows the ticket balance, item pages and the exchange dialog with a presenter
 * that the view drives with paging, refresh, chest-opening and exchange requests. The view reaches
 * its presenter through ResultCallback2<Presenter>.
 */
package com.zalranor.detective.module.info.playmaster.exchange

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse
import com.zalranor.detective.model.source.response.MasterExchangeItem
import com.zalranor.detective.model.source.response.PlayMasterInfoResponse

interface ExchangeContract {
    interface View : ResultCallback2<Presenter> {
        //展示兑换券数量
        fun showTicketCount(response: PlayMasterInfoResponse)

        //加载成功后数据
        fun showItems(list: List<MasterExchangeItem>)

        /**
         * Used for later pages; the fragment adds these rows after the existing ones instead of
         * replacing them.
         */
        fun appendItems(list: List<MasterExchangeItem>)

        //兑换弹窗
        fun showExchangeDialog(item: MasterExchangeItem, response: LuckyBoxDetailResponse?)

        //处理兑换成功后逻辑
        fun onExchangeSuccess(count: Int)

    }

    interface Presenter : VoidCallback {
        fun loadData(page: Int, pageSize: Int)
        fun refresh()
        fun loadMore(page: Int, pageSize: Int)
        fun openChest(item: MasterExchangeItem)
        /**
         * The fragment sends the item's id and a count of at least 1 taken from the dialog.
         */
        fun exchangeItem(id: Int, count: Int)
    }
}
