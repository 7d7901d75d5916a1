/*
 * Pairs the series details view with its presenter: the view receives the presenter through
 * ResultCallback2 and renders one series item, while the presenter, a VoidCallback, loads it by
 * id.
 */
package com.zalranor.detective.module.cases.fiction.seriesdetails

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.fiction.NovelAuthorSeriesItem

/**
 * 连载小说详情
 */
interface SeriesDetailsContract {

    interface View : ResultCallback2<Presenter> {
        fun showSeriesDetails(seriesDetail: NovelAuthorSeriesItem)
    }

    interface Presenter : VoidCallback {

        fun loadSeriesDetails(seriesId: String)
    }
}
