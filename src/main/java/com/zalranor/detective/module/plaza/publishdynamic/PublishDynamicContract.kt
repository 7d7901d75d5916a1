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
        fun requestLocation()
        fun selectPhoto()
        fun selectVideo()
        fun takePhoto()
        fun setContent(content: String)
        /**
         * Handles a picked photo or video; isVideo is passed through to View2.showPhoto together
         * with the resulting path.
         */
        fun processPhoto(currentPhoto: Photo?, isVideo: Boolean)
        fun uploadImages(photoList: ArrayList<String>)
        /**
         * The result is reported through View2.showDynamicResult.
         */
        fun publishDynamic(request: DynamicTopicResponse.PublishDynamicRequest)
        /**
         * The resolved city arrives through showCity and may be null.
         */
        fun locateCity(latitude: Double, longitude: Double)
        /**
         * Compressed files come back through View2.showCompressedImages; isVideo marks whether the
         * list is video media.
         */
        fun compressImages(photoList: ArrayList<File>, isVideo: Boolean)
        fun setVideoPath(path: String)

    }

    interface View2 : ResultCallback2<Presenter> {
        fun showDynamicResult(dynamic: DynamicTopicResponse.DynamicResponse)
        fun showNewsInit(newsInit: DynamicTopicResponse.NewsInitResponse)
        fun showClubDetail(club: ClubDetailResponse)
        fun showLiveRoom(liveRoomDetail: LiveRoomDetailResponse)
        fun showCity(cityRes: LocCityRes?)
        fun showPlayBook(playBook: PlayBookDetailResponse)
        fun showPubStatus(pubStatus: PubStatusResponse)
        fun showPhoto(path: String, photo: Photo?, isVideo: Boolean)
        fun showLocation(latitude: Double, longitude: Double)
        fun showCompressedImages(photoList: ArrayList<File>)
        fun showMedia(mediaList: MutableList<DynamicTopicResponse.PublishDynamicRequestMedia>, isVideo: Boolean)
        /**
         * Declared alongside the other view callbacks that the presenter can invoke.
         */
        fun installLayoutFactory()
        fun hideLoading()
    }

}
