/*
 * Presenter for the series draft list: every method sends one request through the novel
 * repository, runs it on an IO thread and delivers the result on the main thread, then passes a
 * success to one view callback. On construction it hands itself to the view, so the view holds the
 * presenter before any request is made. Refresh and load-more use the same endpoint and differ
 * only in whether the page replaces or extends the shown list. Delete and submit echo the caller's
 * list position back, so the view knows which row to update. Failures go to BaseObserver, which is
 * built with the view.
 */
package com.zalranor.detective.module.cases.fiction.serienovel

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.fiction.MyNovelListResponse
import com.zalranor.detective.model.source.remote.NovelRemoteSource
import com.zalranor.detective.model.source.repository.NovelRepository
import com.zalranor.detective.model.source.response.BaseResponse
import io.reactivex.disposables.Disposable

/**
 * 我的小说列表
 */
class NovelListPresenter(private val view: SerieDraftContract.View2) :
    SerieDraftContract.Presenter {

    /**
     * Every subscription below is added here, so a single dispose call in dispose cancels all
     * pending draft requests at once.
     */
    private val disposables = DisposableHolder()
    /**
     * Repository over the remote novel source; every request in this presenter goes through this
     * instance.
     */
    private val novelApi = NovelRepository.setInstance(NovelRemoteSource())

    /**
     * This is the teardown hook: it disposes every request still in flight so no
     * callback reaches a view that is gone.
     */
    override fun dispose() {
        disposables.dispose()
    }

    init {
        // Kotlin runs initializers in source order, so disposables and novelApi already exist when
        // the view receives the presenter here.
        view.onSuccess2(this)
    }

    /**
     * The fetched page replaces the current list through showDrafts.
     */
    override fun refreshDrafts(id: String, page: Int, pageSize: Int) {
        novelApi.getSeriesDrafts(id, page, pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<MyNovelListResponse>(view) {
                override fun onNext(t: MyNovelListResponse) {
                    view.showDrafts(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    // Registering each subscription lets dispose cancel it if the screen is torn
                    // down mid-request.
                    disposables.addDisposable(d)
                }
            })
    }

    /**
     * Same request as refreshDrafts, but the page is appended through appendDrafts instead of
     * replacing the list.
     */
    override fun loadMoreDrafts(id: String, page: Int, pageSize: Int) {
        novelApi.getSeriesDrafts(id, page, pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<MyNovelListResponse>(view) {
                override fun onNext(t: MyNovelListResponse) {
                    view.appendDrafts(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    /**
     * Position is never sent to the server; it is only handed back to onDraftDeleted, and only
     * after a successful response, so the view can remove that row.
     */
    override fun deleteDraft(serieId: String, draftId: String, position: Int) {
        novelApi.deleteSeriesDraft(serieId, draftId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(response: BaseResponse) {
                    view.onDraftDeleted(position)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    /**
     * Like deleteDraft, position is returned to onDraftSubmitted on success so the view can update
     * the submitted row.
     */
    override fun submitDraft(novelId: String, position: Int) {
        novelApi.submitDraftReview(novelId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(response: BaseResponse) {
                    view.onDraftSubmitted(position)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }
}
