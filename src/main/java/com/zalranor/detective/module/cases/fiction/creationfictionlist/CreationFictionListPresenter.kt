/*
 * Drives the creator's own works screen: it loads and pages drafts and draft series, deletes or
 * submits drafts, creates, updates and deletes series, and uploads a cover image. Each public
 * method sends one repository request, composes it with RxSchedulers.ioToMainThread, and passes
 * the single result to one view callback, returning unchanged any list position it was given.
 * Cover upload is a chain of two steps: an upload token is fetched first, and only its onNext
 * starts the file upload through QiniuZone2Uploader. Subscriptions go into one DisposableHolder,
 * which dispose() cancels when the view no longer needs results.
 */
package com.zalranor.detective.module.cases.fiction.creationfictionlist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.SeriesEditBean
import com.zalranor.detective.model.source.bean.UploadTokenBean
import com.zalranor.detective.model.source.bean.fiction.CreateNovelSerieResponse
import com.zalranor.detective.model.source.bean.fiction.MyNovelListResponse
import com.zalranor.detective.model.source.bean.fiction.NovelSeriesResponse
import com.zalranor.detective.model.source.remote.CaseRemoteSource
import com.zalranor.detective.model.source.remote.NovelRemoteSource
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource
import com.zalranor.detective.model.source.remote2.CaseRepository
import com.zalranor.detective.model.source.remote2.NovelRepository
import com.zalranor.detective.model.source.remote2.UploadRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.UploadTokenResponse
import com.zalranor.detective.utils.QiniuZone2Uploader
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * Presenter for the creation list; each request binds its result to one view callback.
 */
class CreationFictionListPresenter(val mView: CreationFictionContract.CreationFictionViewInterface) :
    CreationFictionContract.CreationFictionPresenterInterface {

    /**
     * Every subscription is added here so that dispose() can cancel all pending requests at
     * once.
     */
    private val disposables = DisposableHolder()

    private val mediaRepository = CaseRepository.setInstance(CaseRemoteSource())
    private val novelRepository = NovelRepository.setInstance(NovelRemoteSource())
    private var uploadRepository: UploadRepository =
        UploadRepository.getInstance(UploadTokenRemoteSource())

    /**
     * Hands this presenter to the view while it is still being constructed, so the view has its
     * reference before it can make any request; mView must already accept the call at that point.
     */
    init {
        mView.onSuccess2(this)
    }

    /**
     * Fetches a page of drafts and appends it to the list, unlike loadDrafts, which sends the same
     * request but replaces the list.
     */
    override fun loadMoreDrafts(page:Int,pageSize:Int){
        novelRepository.getDrafts(page,pageSize).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<MyNovelListResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    // Passing false to the base onSubscribe; the disposable is then kept in the
                    // holder so it is cancelled on dispose().
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: MyNovelListResponse) {
                    mView.appendNovelList(t)
                }
            })
    }

    /**
     * The position is not sent to the server; the observer captures it and returns it through
     * showDeleteResult only when a response reaches onNext, so the view removes a row only after
     * the server has answered.
     */
    override fun deleteDraft(id: String, position: Int) {
        novelRepository.deleteDraft(id).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(response: BaseResponse) {
                    mView.showDeleteResult(position)
                }
            })
    }

    /**
     * Like deleteDraft, this sends only the novel id; position is returned to showSubmitResult so
     * the view can update the row that was submitted.
     */
    override fun submitDraft(novelId: String, position: Int) {
        novelRepository.submitDraftReview(novelId).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(response: BaseResponse) {
                    mView.showSubmitResult(position)
                }
            })
    }

    /**
     * Creates a new series from the bean, while saveSeriesAt sends the same kind of bean with a
     * series id to update one; both return CreateNovelSerieResponse, but results go to
     * showCreateResult here and showEditResult there.
     */
    override fun saveSeries(bean: SeriesEditBean) {
        novelRepository.createDraftSeries(bean).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<CreateNovelSerieResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: CreateNovelSerieResponse) {
                    mView.showCreateResult(t)
                }
            })
    }

    override fun saveSeriesAt(bean: SeriesEditBean, seriesId: Int) {
        novelRepository.updateDraftSeries(bean,seriesId).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<CreateNovelSerieResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: CreateNovelSerieResponse) {
                    mView.showEditResult(t)
                }
            })
    }

    /**
     * The series id is a String here while saveSeriesAt takes an Int; position is only returned to
     * showRemoveResult.
     */
    override fun deleteSeries(serieId: String, position: Int) {
        novelRepository.deleteSeries(serieId).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: BaseResponse) {
                    mView.showRemoveResult(position)
                }

            })
    }

    /**
     * 上传图片
     */
    override fun uploadCover(path: String, position: Int) {
        // The token is requested with type image; the cover path and position are held by the
        // closure until the token arrives.
        val bean = UploadTokenBean()
        bean.type = "image"

        uploadRepository.getUploadToken(bean).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<UploadTokenResponse>(mView) {
                // The empty body replaces the base observer's completion handling for the token
                // request; the outcome is reported later by the upload callbacks in uploadFile.
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                // Only the token is read from the response; the upload starts from this callback,
                // so nothing is uploaded if the token request fails or is disposed first.
                override fun onNext(uploadTokenResponse: UploadTokenResponse) {
                    val token = uploadTokenResponse.token
                    uploadFile(path, token, position)
                }
            })

    }

    /**
     * 上传文件
     */
    private fun uploadFile(path: String, token: String, position: Int) {
        // The upload runs outside the disposable holder, so dispose() cannot cancel it once it
        // has started.
        QiniuZone2Uploader.upload(File(path), token, object : QiniuZone2Uploader.Callback2 {
            // The uploaded file's url goes to the view with the position passed to uploadCover, so
            // the view knows which row's cover changed.
            override fun onSuccess(url: String) {
                mView.showCoverUploaded(url, position)
            }

            // The error text is dropped; on failure the view only has its loading indicator
            // hidden.
            override fun onFailure(error: String) {
                mView.hideLoading()
            }
        })
    }

    /**
     * Page and pageSize go to the repository unchanged; the presenter keeps no page counter, so
     * the caller tracks which page comes next for loadMoreDrafts.
     */
    override fun loadDrafts(page: Int, pageSize: Int) {
        novelRepository.getDrafts(page, pageSize).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<MyNovelListResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: MyNovelListResponse) {
                    mView.showNovelList(t)
                }
            })
    }


    /**
     * Fetches draft series and shows them as a series list.
     */
    override fun loadDraftSeries(page: Int, pageSize: Int) {
        novelRepository.getDraftSeries(page, pageSize).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<NovelSeriesResponse>(mView) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                // No separate append method exists here for series; each page goes to
                // showSeriesList.
                override fun onNext(t: NovelSeriesResponse) {
                    mView.showSeriesList(t)
                }
            })
    }

    /**
     * Cancels every request whose disposable was added to the holder; call it when the view goes
     * away so callbacks stop reaching mView.
     */
    override fun dispose() {
        disposables?.dispose()
    }
}
