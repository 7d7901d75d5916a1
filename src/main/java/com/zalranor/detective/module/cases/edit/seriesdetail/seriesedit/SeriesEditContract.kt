/*
 * Defines the split between the series edit screen and its presenter: the presenter exposes load,
 * create and update for case series and novel series, and the view receives one callback per
 * completed request.
 */
package com.zalranor.detective.module.cases.edit.seriesdetail.seriesedit

import android.widget.TextView

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.SeriesEditBean
import com.zalranor.detective.model.source.bean.fiction.CreateNovelSerieResponse
import com.zalranor.detective.model.source.response.CaseSeriesInfoResponse

interface SeriesEditContract {
    interface SeriesEditPresenter : VoidCallback {
        fun loadSeries(seriesId: Int)
        /**
         * tvSave is the save button, which the implementation disables while the request runs and
         * enables again when it ends.
         */
        fun updateSeries(bean: SeriesEditBean, seriesId: Int, tvSave : TextView)
        fun createSeries(bean: SeriesEditBean, tvSave : TextView)
        fun updateNovelSerie(bean: SeriesEditBean, seriesId: Int, tvSave : TextView)
        fun createNovelSerie(bean: SeriesEditBean, tvSave : TextView)
    }

    interface SeriesEditView : ResultCallback2<SeriesEditPresenter> {
        fun onSeriesLoaded(info: CaseSeriesInfoResponse)
        fun onNovelSerieUpdated(response: CreateNovelSerieResponse)
        fun onSeriesCreated(response: CaseSeriesInfoResponse)
        fun onNovelSerieCreated(response: CreateNovelSerieResponse)
        fun onSeriesUpdated(response: CaseSeriesInfoResponse)
    }
}
