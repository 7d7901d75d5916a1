/*
 * Drives the apprentice recommendation screen. Each request method calls the relation repository,
 * runs the work on an IO thread with results delivered on the main thread, and forwards the
 * response to the view. Every subscription goes into compositeDisposable, so dispose() cancels
 * pending requests and the refresh countdown together. The countdown subscription is also kept on
 * its own in disposable, so starting a new countdown can cancel the previous one. The init block
 * registers the presenter with the view, so the view has it as soon as construction ends.
 */
package com.zalranor.detective.module.info.relation.mentorlist.apprentice

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.RefreshRecMentorBean
import com.zalranor.detective.model.source.bean.RelationApplyBean
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.RecommendApprenticeResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class ApprenticeListPresenter(val view: ApprenticeContract.ApprenticeView) : ApprenticeContract.ApprenticePresenter {

    /**
     * Collects every subscription made here so that dispose() can cancel them in one call.
     */
    val compositeDisposable = DisposableHolder()
    private val relationRepository: RelationRepository = RelationRepository.getInstance(RelationRemoteSource())
    /**
     * Holds only the current countdown subscription, apart from compositeDisposable, so
     * setRefreshSeconds can stop the previous timer without touching network requests.
     */
    private var disposable: Disposable? = null

    init {
        view.setPresenter(this)
    }
    /**
     * Sends the apply request and passes position through unchanged to onApplySuccess, so the view
     * can update the matching row.
     */
    override fun applyRelation(relationApplyBean: RelationApplyBean, position: Int) {
        relationRepository.postRelationApply(relationApplyBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onNext(t: BaseResponse) {
                        view.onApplySuccess(relationApplyBean,position)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.addDisposable(d)
                    }

                })
    }

    override fun setRefreshSeconds(seconds: Long) {
        // Cancels a running countdown first; otherwise two timers would both call
        // showRefreshSeconds and the shown value would jump between them.
        if (null != disposable){
            if(!disposable!!.isDisposed)disposable!!.dispose()

        }
        // Ticks once per second and reports the seconds left until a refresh is allowed
        Observable.intervalRange(0L,seconds + 1,0L,1L,TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(view){
                    override fun onSubscribe(d: Disposable) {
                        // Uses the two-argument overload with false, as submitMentorWish does,
                        // while the apply and list requests call the one-argument form.
                        super.onSubscribe(d,false)
                        disposable = d
                        compositeDisposable.addDisposable(d)
                    }

                    override fun onNext(t: Long) {
                        // intervalRange emits 0 to seconds, so the view sees seconds down to 0.
                        // For seconds = 3 it shows 3, 2, 1, 0 and then completes.
                        view.showRefreshSeconds(seconds-t)
                    }

                })
    }

    /**
     * Posts the refresh request; on success the view only gets onRefreshSuccess, with no response
     * data passed on.
     */
    override fun submitMentorWish(bean: RefreshRecMentorBean) {
        relationRepository.postApprenticeRecommendation(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view){
                    override fun onNext(t: BaseResponse) {
                        view.onRefreshSuccess()
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d,false)
                        compositeDisposable.addDisposable(d)
                    }
                })
    }

    /**
     * Also stops the countdown, because its subscription was added to compositeDisposable as well.
     */
    override fun dispose() {
        compositeDisposable.dispose()
    }


    /**
     * Fetches the given page and has the view replace its list; loadMoreList sends the same
     * request but appends instead.
     */
    override fun refreshList(page: Int, size: Int) {
        relationRepository.getRecommendApprentices(page, size)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<RecommendApprenticeResponse>(view) {
                    override fun onNext(t: RecommendApprenticeResponse) {
                        view.showRecommendList(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.addDisposable(d)
                    }
                })
    }

    /**
     * Same request as refreshList; the caller supplies the next page number, which this presenter
     * does not track.
     */
    override fun loadMoreList(page: Int, size: Int) {
        relationRepository.getRecommendApprentices(page, size)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<RecommendApprenticeResponse>(view) {
                    override fun onNext(t: RecommendApprenticeResponse) {
                        view.appendRecommendList(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.addDisposable(d)
                    }
                })
    }

}
