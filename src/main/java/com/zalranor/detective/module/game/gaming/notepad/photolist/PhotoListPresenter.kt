/*
 * Backs the photo list for the game id held by PlayBookManager. It loads the list and deletes
 * photos by id. Uploading is a chain: fetch an upload token, upload the file with
 * QiniuZone2Uploader, record the returned URL with the server, then reload the list. Repository
 * results are delivered through ioToMainThread before they reach the view. Their disposables are
 * gathered in subscriptions, so dispose cancels requests still running.
 */
package com.zalranor.detective.module.game.gaming.notepad.photolist

import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.PlaybookPhotoCreateBean
import com.zalranor.detective.model.source.bean.PlaybookPhotoDeleteBean
import com.zalranor.detective.model.source.bean.UploadTokenBean
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote.UploadRemoteSource
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.remote2.UploadRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.PlaybookPhotoCreateRes
import com.zalranor.detective.model.source.response.PlaybookPhotoRes
import com.zalranor.detective.model.source.response.UploadTokenResponse
import com.zalranor.detective.utils.QiniuZone2Uploader
import com.zalranor.detective.utils.extract.PlayBookManager
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * Registers itself with the view on construction and tracks its subscriptions so dispose can
 * dispose them all.
 */
class PhotoListPresenter(val view: PhotoListContract.View2) : PhotoListContract.Presenter {
    /**
     * CallbackObserver is given this holder in its constructor, and the BaseObserver subclasses
     * below add their disposable in onSubscribe. The file upload is a callback rather than a
     * subscription, so it is not held here.
     */
    private val subscriptions = DisposableHolder()
    private val playbookRepository: PlaybookRepository = PlaybookRepository.getInstance(PlaybookRemoteSource())

    init {
        view.onSuccess2(this)
    }

    /**
     * Built the first time uploadPhoto runs.
     */
    val uploadRepository: UploadRepository by lazy {
        UploadRepository.getInstance(UploadRemoteSource())

    }

    override fun dispose() {
        subscriptions.dispose()
    }

    override fun deletePhoto(deleteBean: PlaybookPhotoDeleteBean) {
        // When the call succeeds, only the row for this photo_id is removed from the view.
        playbookRepository.deleteNotePhoto(deleteBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(subscriptions, view) {

                    override fun onNext(t: BaseResponse) {
                        view.removePhoto(deleteBean)
                    }
                })
    }

    override fun uploadPhoto(path: String) {
        val uploadTokenBean = UploadTokenBean()
        // Step one of the upload chain: a token is needed before the file can be sent.
        uploadRepository.getUploadToken(uploadTokenBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UploadTokenResponse>(view) {
                    override fun onNext(uploadTokenResponse: UploadTokenResponse) {
                        val token = uploadTokenResponse.token
                        uploadImageFile(path, token)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Uses the base class's two-argument overload. The disposable is then
                        // tracked, so dispose cancels the token request.
                        super.onSubscribe(d, true)
                        subscriptions.addDisposable(d)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Step three of the upload chain. The uploaded URL is saved against the current game id. The
     * create response itself is not used; success shows a toast and refetches the whole list.
     */
    private fun savePhotoRecord(picPath: String) {
        val roomId = PlayBookManager.getInstance().gameId
        playbookRepository.addNotePhoto(PlaybookPhotoCreateBean(roomId, picPath))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PlaybookPhotoCreateRes>(view) {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        subscriptions.addDisposable(d)
                    }

                    override fun onNext(t: PlaybookPhotoCreateRes) {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.upload_pic_success))
                        loadPhotos()
                    }

                })
    }

    /**
     * Step two of the upload chain. Success passes the uploaded URL on to savePhotoRecord. Failure
     * only shows the error, which ends the chain.
     */
    private fun uploadImageFile(picPath: String, token: String) {
        QiniuZone2Uploader.upload(File(picPath), token, object : QiniuZone2Uploader.Callback2 {
            override fun onSuccess(url: String) {
                savePhotoRecord(url)
            }

            override fun onFailure(error: String) {
                ToastUtils.showToast(error)
            }
        })
    }

    /**
     * Fetches every photo item for the current game. The view diffs them against the rows it
     * already shows.
     */
    override fun loadPhotos() {
        playbookRepository.getNotePhotos(PlayBookManager.getInstance().gameId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<PlaybookPhotoRes>(subscriptions, view) {
                    override fun onNext(t: PlaybookPhotoRes) {
                        view.showPhotos(t)
                    }
                })
    }
}
