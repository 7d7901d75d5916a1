package com.zalranor.detective.module.cases.edit.createcase

import android.widget.TextView
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.CaseCreateBean
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import com.zalranor.detective.model.source.response.CaseSeriesListResponse

interface CreateCaseContract {

    /**
     * dispose from VoidCallback is where the presenter disposes its pending requests.
     */
    interface CreateCasePresenter : VoidCallback{
        /**
         * 创建草稿剧本
         *
         * @param createData
         */
        fun createCase(createData: CaseCreateBean,saveView: TextView)

        /**
         * 更新草稿剧本信息
         *
         * @param preview
         */
        fun updateCase(preview: CasePreviewInfoResponse, saveView: TextView)

        /**
         * 加载系列列表
         *
         *
         */
        fun loadSeries()

        /**
         * 更新所属系列
         * @param id
         * @param seriesId
         */
        fun updateSeries(id: Int, seriesId: Int)
    }

    interface CreateCaseView : ResultCallback2<CreateCasePresenter>{
        /**
         * 创建成功返回预览数据
         *
         * @param response
         */
        fun showCasePreview(response: CasePreviewInfoResponse)

        /**
         * 展示系列列表
         *
         * @param seriesListResponse
         */
        fun showSeriesList(seriesListResponse: CaseSeriesListResponse)

        /**
         * Called after updateCase succeeds.
         */
        fun onCaseUpdated()

        /**
         * Called after updateSeries succeeds; no error handling beyond the default observer.
         */
        fun onSeriesUpdated()
    }

}
