/*
 * Pairs the cosplay presenter's requests with the view callbacks that receive their results.
 * useCosplay and updateReadBackground both report through onCosplayUsed. loadCosplayList answers
 * with onCosplayListLoaded, and reloadCosplayList with onCosplayListReloaded.
 */
package com.zalranor.detective.module.game.product.mypackage.fragment.cosplay

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.UpdateReadBackgroundBean
import com.zalranor.detective.model.source.bean.UserCosplayBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.UserCosplayListResponse

interface CosplayContract {
    interface Presenter : VoidCallback {
        fun useCosplay(bean: UserCosplayBean)
        fun updateReadBackground(bean: UpdateReadBackgroundBean)
        fun loadCosplayList(cate: Int, page: Int, pageSize: Int)
        fun reloadCosplayList(cate: Int, page: Int, pageSize: Int)
    }

    interface View2 : ResultCallback2<Presenter> {
        /**
         * cate, cosId and select come from the request, not the response, so the view learns which
         * item changed.
         */
        fun onCosplayUsed(data: BaseResponse, cate: Int, cosId: Int, select:Int)
        fun onCosplayListLoaded(response: UserCosplayListResponse)
        fun onCosplayListReloaded(response: UserCosplayListResponse)
    }
}
