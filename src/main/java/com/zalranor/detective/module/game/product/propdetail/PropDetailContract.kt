/*
 * Pairs a presenter that loads user details with a view that receives them; the presenter reaches
 * the view through onSuccess2.
 */
package com.zalranor.detective.module.game.product.propdetail

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.UserDetailInfoResponse

interface PropDetailContract {
    interface PropDetailPresenter : VoidCallback {
        fun loadUserDetail()
    }

    interface PropDetailView : ResultCallback2<PropDetailPresenter> {

        fun showUserDetail(userDetailInfo: UserDetailInfoResponse)
    }
}
