package com.zalranor.detective.module.info.userinfo.friendshipapply

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.RelationApplyBean
import com.zalranor.detective.model.source.response.RelationApplyItem
import com.zalranor.detective.model.source.response.RelationApplyResponse

/**
 * The relation applications sent to the user; the view gets its presenter through onSuccess2.
 */
interface RelationApplyContract {
    interface RelationApplyView : ResultCallback2<RelationApplyPresenter> {
        fun showApplies(response: RelationApplyResponse)
        fun onApplyAgreed(item: RelationApplyItem)
    }

    interface RelationApplyPresenter : VoidCallback {
        fun loadApplies()

        /** Agreeing is applying for the same relation back to the applicant. */
        fun agreeApply(bean: RelationApplyBean, item: RelationApplyItem)
    }
}
