/*
 * Loads club lists and sends club applications through a remote club source, then hands results to
 * the view on the main thread. Each request follows one pattern: call the repository, compose with
 * the io-to-main-thread schedulers, and subscribe with a BaseObserver built on the view that
 * forwards the payload to one view method. Every subscription goes into the shared
 * DisposableHolder, so one dispose call cancels all requests still running. Refresh methods
 * replace the shown list through showRefreshedClubs, and load-more methods add to it through
 * appendClubs.
 */
package com.zalranor.detective.module.info.club.clubtab.clublist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.ClubApplyBean
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource
import com.zalranor.detective.model.source.remote2.ClubRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.ClubListResponse
import io.reactivex.disposables.Disposable

/**
 * The presenter registers itself with the view during construction, so the view can call it as
 * soon as this constructor returns.
 */
class ClubListPresenter(val view: ClubListContract.View2) : ClubListContract.Presenter {
    /**
     * Holds every request started by this presenter; dispose cancels them all at once.
     */
    private val disposables = DisposableHolder()
    /**
     * A new ClubRemoteDataSource is passed in each time a presenter is built.
     */
    private val repository = ClubRemoteSource.getInstance(ClubRemoteDataSource())

    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Property initializers run before this block because they are declared above it, so the
     * repository and holder already exist when the view receives this presenter.
     */
    init {
        view.setPresenter(this)
    }

    /**
     * On success the view gets the club_id from the submitted bean, not any value read from the
     * response; errors are left to BaseObserver.
     */
    override fun applyToClub(clubApplyBean: ClubApplyBean) {
        repository.applyClub(clubApplyBean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(value: BaseResponse) {
                    view.onClubApplied(clubApplyBean.club_id)
                }

                override fun onSubscribe(d: Disposable) {
                    // This is the only request here that uses the one-argument super.onSubscribe;
                    // the list loads pass false.
                    super.onSubscribe(d)
                    // Adding here ties the request to the holder as soon as it starts, so
                    // dispose can cancel it mid-flight.
                    disposables.addDisposable(d)
                }
            })
    }

    /**
     * Sends the fixed "rand" argument and a page size but no page number, and replaces the shown
     * list with the result.
     */
    override fun loadAllClubs(pageSize: Int) {
        repository.getClubList("rand", pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<ClubListResponse>(view) {
                override fun onNext(value: ClubListResponse) {
                    view.showRefreshedClubs(value.items)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    /**
     * Sends the same request as loadMoreRecommendedClubs; the only difference is that this method
     * replaces the list instead of appending to it.
     */
    override fun refreshRecommendedClubs(page: Int, pageSize: Int) {
        repository.getTopClubs(page, pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<ClubListResponse>(view) {
                override fun onNext(value: ClubListResponse) {
                    view.showRefreshedClubs(value.items)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    /**
     * Appends the page's items, so the caller must step the page number forward itself, or the
     * same clubs are added again.
     */
    override fun loadMoreRecommendedClubs(page: Int, pageSize: Int) {
        repository.getTopClubs(page, pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<ClubListResponse>(view) {
                override fun onNext(value: ClubListResponse) {
                    view.appendClubs(value.items)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    /**
     * Asks for recent clubs with the fixed "rand" argument and replaces the shown list.
     */
    override fun refreshSearchClubs(page: Int, pageSize: Int) {
        repository.getRecentClubs("rand", page, pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<ClubListResponse>(view) {
                override fun onNext(value: ClubListResponse) {
                    view.showRefreshedClubs(value.items)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }

    /**
     * Same request as refreshSearchClubs, but the results are appended to the current list.
     */
    override fun loadMoreSearchClubs(page: Int, pageSize: Int) {
        repository.getRecentClubs("rand", page, pageSize)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<ClubListResponse>(view) {
                override fun onNext(value: ClubListResponse) {
                    view.appendClubs(value.items)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })
    }
}
