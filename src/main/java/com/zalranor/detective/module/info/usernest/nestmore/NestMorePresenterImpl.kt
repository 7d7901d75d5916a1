/*
 * Runs the nest screen's network work with RxJava. One call fetches the nest info. Another chains
 * an upload token request, a blocking file upload and a save of the returned URL as the
 * background. Each subscription's Disposable goes into one shared holder, so dispose cancels
 * whatever is still pending. All results go to the view given to the constructor, and this
 * presenter registers itself with that view while it is being constructed.
 */
package com.zalranor.detective.module.info.usernest.nestmore

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.UpdateNestBgBean
import com.zalranor.detective.model.source.bean.UploadTokenBean
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.remote2.UploadRepository
import com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.WedNestInfoRes
import com.zalranor.detective.utils.QiniuZone2Uploader
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File

class NestMorePresenterImpl(val view: NestMoreContract.NestMoreView) : NestMoreContract.NestMorePresenter {

    private val nestDataSource = WeddingRepositoryImpl.getInstance(WeddingRemoteSource())
    private val uploadDataSource = UploadRepository.getInstance(UploadTokenRemoteSource())
    private val disposables = DisposableHolder()

    /**
     * The property initializers above run before this block, so the view can call into this
     * presenter from onSuccess2 with all three fields already set.
     */
    init {
        view.onSuccess2(this)
    }

    override fun loadNestInfo(proposeId: String) {
        nestDataSource.getWeddingNest(proposeId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<WedNestInfoRes>(view) {

                override fun onSuccess(t: WedNestInfoRes) {
                    view.onNestInfoLoaded(t)
                }

                // Kept so dispose can cancel this request when the view goes away.
                override fun onSubscribe(disposable: Disposable) {
                    super.onSubscribe(disposable)
                    disposables.addDisposable(disposable)
                }
            })
    }

    override fun updateNestBackground(proposeId: String, path: String) {
        // Upload the picked image first, then store the returned URL as the nest background
        uploadDataSource.getUploadToken(UploadTokenBean())
            .flatMap { token ->
                Observable.create<String> { subscriber ->
                    val result = QiniuZone2Uploader.uploadSync(File(path), token.token)
                    // uploadSync blocks the thread that emitted the token until the upload ends;
                    // on success this inner Observable emits one value, the "url" field of the
                    // upload response.
                    if (result.isOK) {
                        // Once the chain is disposed, the result is dropped rather than emitted.
                        if (!subscriber.isDisposed) {
                            subscriber.onNext(result.response.getString("url"))
                            subscriber.onComplete()
                        }
                    } else {
                        if (!subscriber.isDisposed) {
                            // The upload's error text becomes the error passed downstream, which
                            // ends the chain before the save request is made.
                            subscriber.onError(NullPointerException(result.error))
                        }
                    }
                }
            }
            .flatMap { url ->
                nestDataSource.updateNestBackground(UpdateNestBgBean(proposeId, url))
            }
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {

                override fun onSuccess(t: BaseResponse) {
                    view.onNestBgUpdated()
                }

                // Kept so dispose can cancel the token, upload and save chain together.
                override fun onSubscribe(disposable: Disposable) {
                    super.onSubscribe(disposable)
                    disposables.addDisposable(disposable)
                }
            })
    }

    /**
     * Cancels every request that either method added through onSubscribe.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
