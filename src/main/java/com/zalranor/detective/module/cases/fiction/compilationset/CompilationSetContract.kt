/*
 * Pairs the view and presenter for choosing or creating a novel series: the presenter loads pages
 * of series and saves a new one, and the view gets each result through showSeries or
 * showCreateResult.
 */
package com.zalranor.detective.module.cases.fiction.compilationset

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.SeriesEditBean
import com.zalranor.detective.model.source.bean.fiction.CreateNovelSerieResponse
import com.zalranor.detective.model.source.bean.fiction.NovelSeriesResponse

interface CompilationSetContract {

    interface CompilationSetViewInterface : ResultCallback2<CompilationSetPresenterInterface> {
        fun showSeries(response: NovelSeriesResponse)
        fun showCreateResult(response: CreateNovelSerieResponse)
    }

    interface CompilationSetPresenterInterface : VoidCallback {
        fun loadSeries(pageIndex: Int, pageSize: Int)
        fun saveSeries(bean: SeriesEditBean)
    }
}
