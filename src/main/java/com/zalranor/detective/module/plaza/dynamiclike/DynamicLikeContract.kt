package com.zalranor.detective.module.plaza.dynamiclike

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse

/**
 * Contract between the like-list screen and its presenter; the view receives the presenter through
 * onSuccess2.
 */
interface DynamicLikeContract {
    interface DynamicLikeView : ResultCallback2<DynamicLikePresenter> {
        fun showLikes(dynamicLikeResponse: DynamicTopicResponse.DynamicLikeResponse)
    }

    interface DynamicLikePresenter : VoidCallback {
        fun loadLikes(dynamicId: Int)
    }
}
