/*
 * Runs the mentor list's network requests through RelationRepository on an IO thread and delivers
 * the results on the main thread. Each success goes to the matching View2 callback, and each
 * observer is built with the view. The presenter hands itself to the view in init. Every
 * subscription goes into compositeDisposable so dispose can cancel it. The countdown is also kept
 * separately so that starting a new one cancels the old one.
 */
package com.zalranor.detective.module.info.relation.mentorlist.mentor

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.RefreshRecMentorBean
import com.zalranor.detective.model.source.bean.RelationApplyBean
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.RecommendMentorResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * @desc 拜师
 */
class MentorListPresenter(val view: MentorListContract.View2) : MentorListContract.Presenter {

    /**
     * One repository serves every request this presenter makes.
     */
    private val repository = RelationRepository.getInstance(RelationRemoteSource())
    val compositeDisposable = DisposableHolder()
    /**
     * Holds the most recently started countdown so that startCountdown can cancel it before
     * starting another.
     */
    private var countdownDisposable: Disposable? = null

    init {
        // The view gets its only reference to this presenter here, during construction.
        view.onSuccess2(this)
    }

    /**
     * Cancels all registered requests and any countdown, since every subscription was added to the
     * holder.
     */
    override fun dispose() {
        compositeDisposable.dispose()
    }

    override fun refreshMentors(page: Int, pageSize: Int) {
        repository.getMentorRecommendation(page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<RecommendMentorResponse>(view) {
                    // Registers the request so that dispose can cancel it while it is still
                    // running.
                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable)
                        compositeDisposable.addDisposable(disposable)
                    }

                    override fun onNext(t: RecommendMentorResponse) {
                        view.onRefreshSuccess(t)
                    }
                })
    }

    /**
     * Makes the same request as refreshMentors, but reports to onLoadMoreSuccess so the view
     * appends rows instead of replacing them.
     */
    override fun loadMoreMentors(page: Int, pageSize: Int) {
        repository.getMentorRecommendation(page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<RecommendMentorResponse>(view) {
                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable)
                        compositeDisposable.addDisposable(disposable)
                    }

                    override fun onNext(t: RecommendMentorResponse) {
                        view.onLoadMoreSuccess(t)
                    }
                })
    }

    /**
     * The response body is not used. On success, the original bean and position are echoed back to
     * the view.
     */
    override fun applyMentor(bean: RelationApplyBean, position: Int) {
        repository.postRelationApply(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable)
                        compositeDisposable.addDisposable(disposable)
                    }

                    override fun onNext(t: BaseResponse) {
                        view.onApplySuccess(bean, position)
                    }
                })
    }

    override fun startCountdown(seconds: Long) {
        // Cancels the previous timer before starting a new one, so two countdowns never update the
        // view at once.
        countdownDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // Emits 0 to seconds each second starting at once, so with seconds = 5 the view gets 5,
        // 4, 3, 2, 1, 0.
        Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(view) {
                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable, false)
                        // Stored for a later restart and also added to the holder so that dispose
                        // stops it.
                        countdownDisposable = disposable
                        compositeDisposable.addDisposable(disposable)
                    }

                    override fun onNext(t: Long) {
                        // Counts down from the full value: tick t = 0 shows seconds, the last tick
                        // shows 0.
                        view.updateCountdown(seconds - t)
                    }
                })
    }

    /**
     * The fragment's refresh button sends empty content, and the publish dialog sends the typed
     * text. On success the view reloads its list.
     */
    override fun refreshRecommend(request: RefreshRecMentorBean) {
        repository.postRefreshRecMentor(request).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable, false)
                        compositeDisposable.addDisposable(disposable)
                    }

                    override fun onNext(t: BaseResponse) {
                        view.onRecommendRequested()
                    }
                })
    }
}
