/*
 * Pairs the visibility-range screen with its presenter: the view gets the presenter through
 * ResultCallback2 and receives the loaded NewsInitResponse through showNewsInitSet.
 */
package com.zalranor.detective.module.plaza.newsinit

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse

//动态可见范围设置
interface NewsInitSetContract {

    interface Presenter : VoidCallback {
        fun loadData()
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showNewsInitSet(response: DynamicTopicResponse.NewsInitResponse)
    }
}
