/*
 * Uploads a clue picture in two steps. It first requests an image upload token from
 * UploadRepository, then sends the local file with that token through QiniuZone2Uploader and
 * reports the URL or a failure to the view. The token request runs on an IO thread and delivers
 * its result on the main thread, and its subscription is kept in the presenter's disposables. The
 * presenter registers itself with its view when constructed.
 */
package com.zalranor.detective.module.cases.edit.casepage.clueedit

import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.UploadTokenBean
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource
import com.zalranor.detective.model.source.remote2.UploadRepository
import com.zalranor.detective.model.source.response.UploadTokenResponse
import com.zalranor.detective.utils.QiniuZone2Uploader
import io.reactivex.disposables.Disposable
import java.io.File

class ClueEditPresenterImpl(mView: ClueEditContract.ClueEditView) : ClueEditContract.ClueEditPresenter(mView) {
    private val clueView: ClueEditContract.ClueEditView = mView

    /**
     * Must follow the clueView property, since Kotlin runs initializers top to bottom.
     */
    init {
        clueView.setPresenter(this)
    }

    private var repository: UploadRepository = UploadRepository.getInstance(UploadTokenRemoteSource())

    fun getClueView(): ClueEditContract.ClueEditView {
        return clueView
    }

    override fun uploadPic(path: String) {

        val uploadTokenBean = UploadTokenBean()
        uploadTokenBean.type = "image"
        repository.getUploadToken(uploadTokenBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UploadTokenResponse>(view) {
                    override fun onNext(uploadTokenResponse: UploadTokenResponse) {
                        // Errors from the token request are left to BaseObserver, and no file
                        // upload starts.
                        val upToken = uploadTokenResponse.token
                        uploadFile(path, upToken)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        // Keeps the token subscription in disposables.
                        disposables.addDisposable(d)
                    }

                    override fun onComplete() {}

                })
    }

    private fun uploadFile(imgPath: String, upToken: String) {
        QiniuZone2Uploader.upload(File(imgPath), upToken, object : QiniuZone2Uploader.Callback2 {
            override fun onSuccess(url: String) {
                getClueView().onPicUploaded(url)
            }

            override fun onFailure(error: String) {
                getClueView().onUploadFailed()
            }
        })
    }
}
