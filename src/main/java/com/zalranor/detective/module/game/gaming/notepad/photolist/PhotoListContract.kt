/*
 * Pairs the photo list view with its presenter. The presenter hands itself to the view through
 * onSuccess2 and reports results back through showPhotos and removePhoto.
 */
package com.zalranor.detective.module.game.gaming.notepad.photolist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.PlaybookPhotoDeleteBean
import com.zalranor.detective.model.source.response.PlaybookPhotoRes

interface PhotoListContract {
    interface View2 : ResultCallback2<Presenter> {

        fun showPhotos(playbookPhotoRes: PlaybookPhotoRes)
        /**
         * Called once the server accepts a delete. The view drops the matching row itself and does
         * not reload.
         */
        fun removePhoto(deleteBean: PlaybookPhotoDeleteBean)
    }

    interface Presenter : VoidCallback {
        fun loadPhotos()
        fun uploadPhoto(path: String)
        fun deletePhoto(deleteBean: PlaybookPhotoDeleteBean)

    }
}
