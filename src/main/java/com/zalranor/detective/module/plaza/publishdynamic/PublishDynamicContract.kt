/*
 * Declares the requests the publish screen's presenter handles and the callbacks its view
 * implements for the results. The requests cover loading visibility options, publishing, fetching
 * related details, compressing and uploading media, and location; the documented ones name their
 * result callbacks. View2 also inherits onSuccess2 and onError2 from ResultCallback2, as the
 * visibility screen uses them.
 */
package com.zalranor.detective.module.plaza.publishdynamic

import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.response.ClubDetailResponse
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.LocCityRes
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.PubStatusResponse
import java.io.File
import java.util.ArrayList

interface PublishDynamicContract {

    interface Presenter : VoidCallback {
        fun loadNewsInit()
        fun publishDynamic(publishDynamicRequest: DynamicTopicResponse.PublishDynamicRequest)
        fun getLiveRoomDetail(roomId: String)
        fun getPlaybookDetail(playbookId: String)
        fun getPubStatus()
        fun getClubDetail()
        /**
         * Compressed files come back through View2.showCompressedImages.
         */
        fun compressImages(fileList: ArrayList<String>)
        /**
         * The uploaded media come back in order through View2.showMedia; isOriginal is passed
         * through.
         */
        fun uploadImages(fileList: ArrayList<File>, isOriginal: Boolean)
        /**
         * Takes one picked Photo rather than a file list.
         */
        fun uploadVideo(photo: Photo, isOriginal: Boolean)
        fun requestLocation()
        /**
         * The resolved city arrives through showCity.
         */
        fun locateCity(latitude: Double, longitude: Double)

    }

    interface View2 : ResultCallback2<Presenter> {
        fun showDynamicResult(dynamic: DynamicTopicResponse.DynamicResponse)
        /**
         * Takes the same NewsInitResponse that the visibility-range screen lists.
         */
        fun showNewsInit(newsInit: DynamicTopicResponse.NewsInitResponse)
        /**
         * Club detail and city (below) may arrive null, so implementations must handle null.
         */
        fun showClubDetail(club: ClubDetailResponse?)
        fun showLiveRoom(liveRoomDetail: LiveRoomDetailResponse)
        fun showCity(cityRes: LocCityRes?)
        fun showPlayBook(playBook: PlayBookDetailResponse)
        fun showPubStatus(pubStatus: PubStatusResponse)
        /**
         * The Photo is nullable, and isVideo marks video picks.
         */
        fun showPhoto(path: String, photo: Photo?, isVideo: Boolean)
        /**
         * Carries the same latitude and longitude pair that locateCity accepts.
         */
        fun showLocation(latitude: Double, longitude: Double)
        fun showCompressedImages(photoList: ArrayList<File>)
        fun showMedia(mediaList: MutableList<DynamicTopicResponse.PublishDynamicRequestMedia>, isVideo: Boolean)
        fun installLayoutFactory()
        fun hideLoading()
        /**
         * A callback for video upload failures, separate from onError2.
         */
        fun onVideoUploadFailed()
    }

}
