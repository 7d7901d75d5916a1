/*
 * Pairs the background screen's view interface with its presenter interface. The view is typed by
 * its presenter through ResultCallback2, and the presenter is itself a VoidCallback. The view
 * loads and pages backgrounds and receives backgrounds, characters and targets through its handle
 * methods. The presenter starts loads, purchases, selection and unlock requests.
 */
package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.contract

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.PurchaseReadBgBean
import com.zalranor.detective.model.source.bean.game.PagerTargetIndexInfo
import com.zalranor.detective.model.source.bean.game.ReadCharacterBean
import com.zalranor.detective.model.source.response.ReadBackgroundItem
import com.zalranor.detective.model.source.response.ReadBackgroundRes
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.utils.extract.model.TextResponse

interface ReadBackgroundContract {
    /**
     * The screen loads, pages, unlocks and buys backgrounds and takes the results; T is its
     * presenter.
     */
    interface ReadBackgroundView<T:ReadBackgroundPresenter>:ResultCallback2<T>{
        fun loadBackgroundPage(roomId:Int)
        fun purchaseBackground(item: ReadBackgroundItem)
        fun checkUnlock(item: ReadBackgroundItem,userDetail: UserDetailInfoResponse)
        fun handleBackgrounds(res: ReadBackgroundRes)
        fun handleCharacters(characters:ArrayList<ReadCharacterBean>)
        fun handleTargets(targets:List<PagerTargetIndexInfo>)
        /**
         * Receives a further page of backgrounds, kept apart from the first result that goes to
         * handleBackgrounds.
         */
        fun handleMoreBackgrounds(res: ReadBackgroundRes)
        fun loadMore()
    }
    /**
     * Presenter-side requests; requestUnlock leads to the screen's checkUnlock.
     */
    interface ReadBackgroundPresenter : VoidCallback{
        fun loadBackgrounds()
        fun hideLoading()
        fun startGuideTimer(delayMillis:Long)
        /**
         * Takes a background string together with the text responses. The targets are received by
         * the view's handleTargets.
         */
        fun findCharacterTargets(bg:String,texts:ArrayList<TextResponse>)
        fun loadCharacters(texts: ArrayList<TextResponse>)
        fun buyBackground(bean: PurchaseReadBgBean)
        fun selectBackground(item: ReadBackgroundItem)
        fun requestUnlock(item:ReadBackgroundItem)
    }
}
