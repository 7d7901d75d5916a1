/*
 * Runs the wedding room settings requests for a RoomSettingView: loading room detail and wedding
 * info, updating the name and mute state, and uploading a new cover. Each public call builds an Rx
 * chain on a repository, switches it with RxSchedulers.ioToMainThread, and hands the response to a
 * small handler that forwards it to the view. Every subscription is registered in one
 * DisposableHolder, so dispose() cancels all pending requests together. The presenter hands itself
 * to the view from its initializer, so constructing it is enough to connect the pair.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.roomsetting

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean
import com.zalranor.detective.model.source.bean.UpdateRoomMuteBean
import com.zalranor.detective.model.source.bean.UploadTokenBean
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.remote2.UploadRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.UploadTokenResponse
import com.zalranor.detective.model.source.response.WeddingInfoRes
import com.zalranor.detective.utils.QiniuZone2Uploader
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File

class RoomSettingPresenterImpl(val view: WedRoomSettingContract.RoomSettingView) : WedRoomSettingContract.RoomSettingPresenter {

    /**
     * Shared by every observer below; CallbackObserver receives it in its constructor, while the
     * cover upload adds its Disposable by hand.
     */
    private val disposables = DisposableHolder()
    private val roomRepository = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())
    /**
     * Built on first use, so the upload source only exists once a cover upload starts.
     */
    private val uploadRepository: UploadRepository
            by lazy { UploadRepository.getInstance(UploadTokenRemoteSource()) }

    /**
     * Gives this presenter to the view's onSuccess2 during construction; the activity keeps no
     * other reference, so this call is how it gets its presenter.
     */
    init {
        view.onSuccess2(this)
    }

    override fun loadWeddingInfo(roomId: String) {
        roomRepository.getWeddingInfo(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<WeddingInfoRes>(disposables, view) {
                    override fun onNext(res: WeddingInfoRes) {
                        handleWeddingInfo(res)
                    }
                })
    }

    /**
     * Any response that reaches onNext, whatever its content, ends in the view's onUpdateSuccess
     * through handleMuteResponse.
     */
    override fun updateRoomMute(roomId: String, bean: UpdateRoomMuteBean) {
        roomRepository.updateRoomMute(roomId, bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onNext(response: BaseResponse) {
                        handleMuteResponse(response)
                    }
                })
    }

    private fun handleWeddingInfo(res: WeddingInfoRes) {
        view.showWeddingInfo(res)
    }

    override fun updateRoomInfo(roomId: String, bean: LiveUpdateRoomBean) {
        roomRepository.updateRoom(roomId, bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(
                        object : CallbackObserver<LiveRoomDetailResponse>(disposables, view) {
                            override fun onNext(response: LiveRoomDetailResponse) {

                                handleRoomDetail(response)

                            }
                        }
                )
    }

    /**
     * Three steps run in sequence: fetch an upload token, upload the file at path with it and take
     * the returned url, then send that url as the room's cover. The room detail returned by that
     * update redraws the view, as the other updates do.
     */
    override fun uploadRoomCover(path: String, roomId: String) {
        uploadRepository.getUploadToken(UploadTokenBean())
                .flatMap { getCoverUpload(it, path) }
                .flatMap { updateCoverUrl(it, roomId) }
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<LiveRoomDetailResponse>(view) {
                    // BaseObserver is not given the holder, so the subscription is added here to
                    // let dispose() cancel the whole upload chain.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(response: LiveRoomDetailResponse) {
                        handleRoomDetail(response)
                    }
                })
    }

    /**
     * Uploads the file synchronously inside the subscription and emits the url field of the upload
     * response. A failed upload becomes an error carrying the uploader's error text, which ends
     * the chain before updateCoverUrl runs.
     */
    private fun getCoverUpload(response: UploadTokenResponse, path: String): Observable<String> =
            Observable.create<String> { emitter ->
                val file = File(path)
                val completeInfo = QiniuZone2Uploader.uploadSync(file, response.token)
                if (completeInfo.isOK) {
                    if (!disposables.isActive()) {
                        emitter.onNext(completeInfo.response.getString("url"))
                        emitter.onComplete()
                    }

                } else {
                    if (!disposables.isActive()) {
                        emitter.onError(NullPointerException(completeInfo.error))
                    }
                }
            }

    /**
     * Builds an update with only the cover url set and flagged as modified, reusing the same
     * updateRoom call that renames use.
     */
    private fun updateCoverUrl(coverUrl: String, roomId: String): Observable<LiveRoomDetailResponse> {
        val bean = LiveUpdateRoomBean()
        bean.cover_img_url = coverUrl
        bean.isCover_img_url_modified = true
        return roomRepository.updateRoom(roomId, bean)
    }


    override fun loadRoomDetail(roomId: String) {
        roomRepository.getRoomDetail(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(
                        object : CallbackObserver<LiveRoomDetailResponse>(disposables, view) {
                            override fun onNext(response: LiveRoomDetailResponse) {
                                handleRoomDetail(response)
                            }
                        }
                )
    }

    private fun handleRoomDetail(response: LiveRoomDetailResponse) {
        view.showRoomDetail(response)
    }

    /**
     * The response is not read; reaching onNext is treated as success.
     */
    private fun handleMuteResponse(response: BaseResponse) {
        view.onUpdateSuccess()
    }

    /**
     * Disposes every request registered in the holder, including a cover upload still in progress.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
