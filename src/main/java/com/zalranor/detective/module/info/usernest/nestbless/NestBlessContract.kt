/*
 * Declares the two sides of the wedding-blessing screen. Each presenter request has a matching
 * view callback that receives its result. The view also gets the presenter handed back through
 * onSuccess2, which NestBlessPresenter calls on itself when it is built.
 */
package com.zalranor.detective.module.info.usernest.nestbless

import android.graphics.Paint

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.WedBlessInfoBean
import com.zalranor.detective.model.source.response.WedBlessInfoRes
import com.zalranor.detective.model.source.response.WeddingBlessContainer
import com.zalranor.detective.model.source.response.WeddingBlessListRes

/**
 *婚礼祝福列表
 */
interface NestBlessContract {
    interface NestBlessContractView : ResultCallback2<NestBlessContractPresenter> {
        fun showBlessInfo(blessInfoRes: WedBlessInfoRes)
        fun showBlessList(blessListRes: WeddingBlessListRes)
        /**
         * Receives the top blessings already packed into display rows by loadBlessRows.
         */
        fun showBlessRows(blessListRes: List<WeddingBlessContainer>)
        fun showMoreBless(blessListRes: WeddingBlessListRes)
        fun onBlessDeleted(id: String)
        fun onBlessSent()
    }

    interface NestBlessContractPresenter : VoidCallback {
        fun sendBless(bean: WedBlessInfoBean)
        fun deleteBless(id: String)
        /**
         * Same request as loadMoreBless, but its result replaces the list through showBlessList
         * instead of being appended through showMoreBless.
         */
        fun loadBlessList(proposeId: String, page: Int, pageSize: Int)
        /**
         * The width and paint are used only to measure blessing text, so rows are packed to fit
         * the header's real width and font.
         */
        fun loadBlessRows(proposeId: String, width: Int, paint: Paint)
        fun loadBlessInfo()
        fun loadMoreBless(proposeId: String, page: Int, pageSize: Int)
    }
}
