/*
 * Defines how the outfits screen and its presenter talk: the view receives the presenter through
 * onSuccess2, calls the load and update methods, and gets answers through the show methods.
 */
package com.zalranor.detective.module.game.product.mypackage.fragment.outfits

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.UpdateReadBackgroundBean
import com.zalranor.detective.model.source.bean.UserCosplayBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.CosplayPackageCollectionRes

interface OutfitsContract {

    interface Presenter : VoidCallback {
        fun loadCosplayPackages(page: Int, size: Int)
        fun updateUserCosplay(bean: UserCosplayBean)
        fun updateReadBackground(bean: UpdateReadBackgroundBean)
        fun loadCosplayPackagesExtra(page: Int, size: Int)

    }

    interface View2 : ResultCallback2<Presenter> {
        fun showCosplayPackages(collection: CosplayPackageCollectionRes)
        /**
         * cate, cosId and select echo back which outfit the update was for, so the view can apply
         * it without keeping the request.
         */
        fun showCosplayUpdate(response: BaseResponse, cate: Int, cosId: Int, select: Int)
        fun showCosplayPackagesExtra(collection: CosplayPackageCollectionRes)

    }
}
