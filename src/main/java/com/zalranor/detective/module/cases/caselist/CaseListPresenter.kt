/*
 * Fetches case lists and filters from CaseRepository and delivers them to the view after
 * ioToMainThread. Category 2 goes through getAuthorCases and is converted by UserReleaseCaseMapper
 * into ordinary list items, while every other category pages through listCases. Each subscription
 * ends up in one DisposableHolder, which dispose clears. The constructor calls the view's
 * onSuccess2, so the view holds its presenter before any load method can be called on it.
 */
package com.zalranor.detective.module.cases.caselist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.CaseRemoteSource
import com.zalranor.detective.model.source.remote2.CaseRepository
import com.zalranor.detective.model.source.response.CaseFilterResponse
import com.zalranor.detective.model.source.response.CaseListItem
import com.zalranor.detective.model.source.response.CaseListResponse
import com.zalranor.detective.model.source.response.UserReleaseCaseResponse
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

/**
 * Hands itself to the view on construction. dispose disposes every pending request, so it must
 * run when the view goes away.
 */
class CaseListPresenter(val view: CaseListContract.View2) : CaseListContract.Presenter {

    private val disposables = DisposableHolder()
    private val repository: CaseRepository = CaseRepository.getInstance(CaseRemoteSource())

    init {
        // This runs inside the constructor, so the view's onSuccess2 sees this presenter before
        // construction has finished.
        view.onSuccess2(this)
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun loadCases(
        category: Int,
        page: Int,
        pageSize: Int,
        orderBy: String?,
        order: String?
    ) {
        // Category 2 sends only orderBy, with null replaced by an empty string; page, pageSize and
        // order are not passed on. For example, loadCases(2, 3, 20, null, "desc") requests
        // getAuthorCases("").
        if (category == 2) {
            repository.getAuthorCases(orderBy ?: "")
                .map(UserReleaseCaseMapper)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<CaseListResponse?>(disposables, view) {
                    override fun onSuccess(t: CaseListResponse?) {
                        view.showCases(t!!)
                    }
                })
        } else {
            repository.listCases(category, page, pageSize, orderBy, order)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<CaseListResponse?>(view) {
                    // Each subscription is registered so that dispose can cancel it. The false
                    // passed to super keeps the base observer from handling the disposable itself.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(t: CaseListResponse?) {
                        view.showCases(t!!)
                    }
                })
        }
    }

    override fun loadFilters() {
        // Loads the case filters and delivers them to showFilter.
        repository.getCaseFilters()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<CaseFilterResponse?>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onSuccess(t: CaseFilterResponse?) {
                    view.showFilter(t!!)
                }
            })
    }

    override fun loadMoreCases(
        category: Int,
        page: Int,
        pageSize: Int,
        orderBy: String?,
        order: String?
    ) {
        // Uses listCases for every category, 2 included, so further pages never go through
        // getAuthorCases or UserReleaseCaseMapper.
        repository.listCases(category, page, pageSize, orderBy, order)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<CaseListResponse?>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onSuccess(t: CaseListResponse?) {
                    view.showMoreCases(t!!)
                }
            })
    }

    // Converts released cases into regular case list items
    private object UserReleaseCaseMapper : Function<UserReleaseCaseResponse, CaseListResponse> {
        /**
         * Delegates to map, so the same conversion can also be called directly without Rx.
         */
        override fun apply(t: UserReleaseCaseResponse): CaseListResponse {
            return map(t)
        }

        /**
         * Builds the new list in the order of res.items; an empty items list gives an empty
         * CaseListResponse.
         */
        fun map(res: UserReleaseCaseResponse): CaseListResponse {
            val items = arrayListOf<CaseListItem>()
            res.items.forEach {
                // The constructor is positional, so argument order must follow CaseListItem.
                // Fields a released case lacks get fixed values: an empty string, 0 and null. A
                // null user_finish_question becomes 0, which the adapter shows as not finished.
                val item = CaseListItem(
                    it.description,
                    it.release_case_id,
                    it.series,
                    "",
                    0,
                    it.name,
                    null,
                    it.no,
                    it.user_finish_question ?: 0
                )
                items.add(item)
            }
            return CaseListResponse(items)
        }
    }

}
