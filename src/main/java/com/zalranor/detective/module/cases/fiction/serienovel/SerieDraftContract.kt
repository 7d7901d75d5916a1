/*
 * Defines the two sides of the series draft screen. The presenter takes list, delete and submit
 * requests keyed by series and chapter ids. The view receives the loaded or appended list and the
 * row positions of deleted or submitted drafts.
 */
package com.zalranor.detective.module.cases.fiction.serienovel

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.fiction.MyNovelListResponse

/**
 * 系列小说草稿
 */
interface SerieDraftContract {

    interface View2 : ResultCallback2<Presenter> {
        fun showDrafts(response: MyNovelListResponse)
        fun onDraftDeleted(position: Int)
        fun appendDrafts(response: MyNovelListResponse)
        fun onDraftSubmitted(position: Int)
    }

    interface Presenter : VoidCallback {
        fun refreshDrafts(seriesId: String, pageIndex: Int, pageSize: Int)
        fun deleteDraft(seriesId: String, chapterId: String, position: Int)
        fun submitDraft(chapterId: String, position: Int)
        fun loadMoreDrafts(seriesId: String, pageIndex: Int, pageSize: Int)
    }
}
