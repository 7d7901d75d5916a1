/*
 * Drives a list of the user's draft cases. Each load or delete call sends one request through
 * CaseRepository, applies RxSchedulers.ioToMainThread, and hands the response to the view in
 * onNext. Every subscription's Disposable goes into one shared DisposableHolder that dispose()
 * releases. loadWorks and loadMoreWorks run the same query and differ only in whether the view
 * replaces or appends the page.
 */
package com.zalranor.detective.module.cases.edit.worklist.worklist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.CaseRemoteSource
import com.zalranor.detective.model.source.remote2.CaseRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.CaseSeriesListResponse
import com.zalranor.detective.model.source.response.UserCasesResponse
import io.reactivex.disposables.Disposable

class CaseWorklistPresenter(val view: WorkListContract.WorkListView) : WorkListContract.WorkListPresenter {


    /**
     * Shared by all four request methods; it owns every stored subscription until dispose()
     * releases them.
     */
    private val disposables = DisposableHolder()

    /**
     * Fetched with a new CaseRemoteSource each time a presenter is built.
     */
    private val repository = CaseRepository.getInstance(CaseRemoteSource())

    init {
        // Registers with the view during construction, before any load can be started.
        view.setPresenter(this)
    }

    override fun dispose() {
        disposables.dispose()
    }


    override fun loadWorks(page: Int, size: Int) {
        repository.getMyDraftCases(page, size)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<UserCasesResponse>(view) {
                override fun onNext(t: UserCasesResponse) {
                    // Replaces what the view shows with this page.
                    view.showWorks(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    // Stored so that dispose() also reaches this request.
                    disposables.addDisposable(d)
                }

            })
    }

    override fun loadMoreWorks(page: Int, size: Int) {
        repository.getMyDraftCases(page, size)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<UserCasesResponse>(view) {
                override fun onNext(t: UserCasesResponse) {
                    // Appends rather than replaces. The caller supplies page and size, and this
                    // presenter keeps no paging state.
                    view.appendWorks(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

            })
    }

    override fun loadSeries() {
        repository.getCaseSeriesList()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<CaseSeriesListResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: CaseSeriesListResponse) {
                    view.showSeries(t)
                }
            })

    }

    /**
     * 删除云端存档
     * @param caseId 案件 id
     * @param position 移除位置
     */
    override fun deleteWork(caseId: Int, position: Int) {
        repository.deleteCaseDraft(caseId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }


                override fun onNext(response: BaseResponse) {
                    // The position is passed through unchanged. Removal waits for a response, and
                    // an error skips onNext, so the row stays.
                    view.onWorkRemoved(position)
                }
            })
    }

}
