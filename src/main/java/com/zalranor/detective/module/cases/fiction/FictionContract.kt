/*
 * Defines the two-way contract for the novel editing screen: the presenter uploads images, saves a
 * novel and loads its details, and the view receives the results through insertImages,
 * showSaveResult, showNovelDetails and onLoadEmpty.
 */
package com.zalranor.detective.module.cases.fiction

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.fiction.FictionBean
import com.zalranor.detective.model.source.bean.fiction.NovelCreateRequest
import com.zalranor.detective.model.source.bean.fiction.NovelDetailsResponse
import com.zalranor.detective.model.source.bean.fiction.SaveNovelResponse

import java.io.File

interface FictionContract {
    /**
     * The ResultCallback2 parameter ties the view's onSuccess2 callback to a FictionPresenter,
     * which is how an implementation gets the presenter it calls.
     */
    interface FictionView : ResultCallback2<FictionPresenter> {
        fun insertImages(medielist: MutableList<FictionBean>, isTopcard: Boolean)
        fun showSaveResult(message: SaveNovelResponse)
        fun showNovelDetails(message: NovelDetailsResponse)
        fun onLoadEmpty()
    }

    interface FictionPresenter : VoidCallback {
        fun uploadImages(image: ArrayList<File>, isTopCard: Boolean)
        fun saveNovel(detailRequest: NovelCreateRequest)
        fun loadNovelDetails(novelId: Int)
    }
}
