/*
 * Backs the fiction editing screen with three remote operations: uploading a batch of images,
 * saving a draft novel and loading a draft's details. Image upload first fetches an "image" upload
 * token, then hands each file to QiniuZone2Uploader and collects the returned URLs. Once every
 * file has reported back, it passes the URLs to the view in the order the files were given. Each
 * request is composed with RxSchedulers.ioToMainThread() and observed by a BaseObserver bound to
 * the view, and its disposable goes into one shared DisposableHolder.
 */
package com.zalranor.detective.module.cases.fiction

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.UploadTokenBean
import com.zalranor.detective.model.source.bean.fiction.FictionBean
import com.zalranor.detective.model.source.bean.fiction.NovelCreateRequest
import com.zalranor.detective.model.source.bean.fiction.NovelDetailsResponse
import com.zalranor.detective.model.source.bean.fiction.SaveNovelResponse
import com.zalranor.detective.model.source.remote.NovelRemoteSource
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource
import com.zalranor.detective.model.source.repository.NovelRepository
import com.zalranor.detective.model.source.remote2.UploadRepository
import com.zalranor.detective.model.source.response.UploadTokenResponse
import com.zalranor.detective.utils.QiniuZone2Uploader
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * Construction registers the presenter with the view through the init block, so the view holds it
 * as soon as this object exists; the same view is also passed to every BaseObserver.
 */
class FictionPresenterImpl(val view: FictionContract.FictionView) : FictionContract.FictionPresenter {
    /**
     * Shared by all three operations; only the token, save and detail subscriptions are added
     * here, not the individual file uploads started by QiniuZone2Uploader.
     */
    private val netHelper = DisposableHolder()
    private val novelRepository = NovelRepository.create(NovelRemoteSource())
    private val uploadRepository = UploadRepository.getInstance(UploadTokenRemoteSource())

    init {
        view.setPresenter(this)
    }

    override fun uploadImages(fileList: ArrayList<File>, append: Boolean) {
        // Keyed by file position, so its size counts distinct files that have finished; a second
        // callback for the same position overwrites its entry instead of growing the map.
        val pathMap = HashMap<Int, FictionBean>(fileList.size)
        val bean = UploadTokenBean()
        bean.setType("image")
        uploadRepository.getUploadToken(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<UploadTokenResponse>(view) {
            override fun onNext(uploadTokenResponse: UploadTokenResponse) {
                handleUploadToken(uploadTokenResponse)
            }

            override fun onSubscribe(disposable: Disposable) {
                // Passing false to the base observer's subscribe hook changes how it treats the
                // subscription; the disposable is still kept so dispose can cancel it.
                super.onSubscribe(disposable, false)
                netHelper.addDisposable(disposable)
            }

            private fun handleUploadToken(uploadTokenResponse: UploadTokenResponse) {
                // Starts one upload per file, tagging each with its position as a string so the
                // callback can tell which file it belongs to; an empty list starts nothing, so
                // insertImages is never reached.
                for (index in 0 until fileList.size) {
                    val file = fileList[index]
                    QiniuZone2Uploader.uploadWithIndex(file, uploadTokenResponse.token, object : QiniuZone2Uploader.Callback2 {
                        override fun onSuccessWithIndex(url: String?, index: String) {
                            // Uploads finish in any order; results are keyed by file position
                            // and handed over in the original order once all have arrived.
                            with(index.toInt()) {
                                // A null URL is stored as an empty string; the local path is taken
                                // from the file at the callback's index, which shadows the loop
                                // variable of the same name.
                                pathMap[this] = FictionBean(url
                                        ?: "", fileList[index.toInt()].path)
                                if (pathMap.size == fileList.size) {
                                    val result = arrayListOf<FictionBean>()
                                    // Example: three files finishing in the order 2, 0, 1 leave
                                    // keys {2, 0, 1}; reading keys 0 to 2 yields them in the
                                    // original selection order, and append is passed through
                                    // unchanged.
                                    for (key in 0 until pathMap.size) {
                                        result.add(pathMap[key]!!)
                                    }
                                    view.insertImages(result, append)
                                }
                            }

                        }

                        // A failure on any one file reports empty to the view, and the map can
                        // then no longer reach fileList.size, so insertImages is not called for
                        // this batch.
                        override fun onFailure(message: String?) {
                            view.onLoadEmpty()
                        }
                    }, index.toString())
                }
            }
        })
    }

    override fun saveNovel(bean: NovelCreateRequest) {
        // The save response is handed to the view unchanged; errors are left to the BaseObserver
        // built with the view.
        novelRepository.saveDraftNovel(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<SaveNovelResponse>(view) {
            override fun onNext(resultResponse: SaveNovelResponse) {
                handleSaveResult(resultResponse)

            }

            override fun onSubscribe(disposable: Disposable) {
                super.onSubscribe(disposable, false)
                netHelper.addDisposable(disposable)
            }

            private fun handleSaveResult(response: SaveNovelResponse) {
                view.showSaveResult(response)
            }
        })
    }

    override fun loadNovelDetails(id: Int) {
        // The Int id is sent in its string form.
        novelRepository.getDraftDetail(id.toString()).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<NovelDetailsResponse>(view) {
            override fun onNext(novelDetailsResponse: NovelDetailsResponse) {
                handleNovelDetails(novelDetailsResponse)
            }

            override fun onSubscribe(disposable: Disposable) {
                super.onSubscribe(disposable, false)
                netHelper.addDisposable(disposable)
            }

            private fun handleNovelDetails(response: NovelDetailsResponse) {
                view.showNovelDetails(response)
            }
        })
    }

    /**
     * This cancels every request this presenter has started.
     */
    override fun dispose() {
        netHelper.dispose()
    }


}
