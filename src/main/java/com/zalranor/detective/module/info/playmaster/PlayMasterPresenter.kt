/*
 * Fetches play-master info and a rank intro from remote sources, moving each request to an IO
 * thread and its result back to the main thread. Each result is passed to the matching view
 * method. When a presenter is created, it hands itself to the view through onSuccess2, so the view
 * holds it before the constructor returns. Every subscription from both requests goes into one
 * DisposableHolder. dispose cancels them all together.
 */
package com.zalranor.detective.module.info.playmaster

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.PlayMasterRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.MasterRemoteSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.PlayMasterInfoResponse
import com.zalranor.detective.model.source.response.RankIntroResponse
import io.reactivex.disposables.Disposable

class PlayMasterPresenter(val view: PlayMasterContract.View2) : PlayMasterContract.Presenter {
    /**
     * Cancels every stored subscription from either request.
     */
    override fun dispose() {
        disposables.dispose()
    }

    private val disposables = DisposableHolder()

    /**
     * The rank intro comes from the user data source and the info from the master source.
     */
    private val rankRepository: UserDataSource = UserDataSource.getInstance(UserRemoteDataSource())
    private val playMasterRepository: MasterRemoteSource = MasterRemoteSource.obtain(PlayMasterRemoteSource())

    /**
     * Property initializers above run before this block, so the repositories and holder already
     * exist if the view starts a request inside onSuccess2.
     */
    init {
        view.onSuccess2(this)
    }

    override fun loadPlayMasterInfo() {
        playMasterRepository.getPlayMasterInfo()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PlayMasterInfoResponse>(view) {
                    // Each subscription is stored so dispose can cancel it; the false argument
                    // is passed to the base observer unchanged.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    // Each emitted response is forwarded to the view on the main thread.
                    override fun onNext(t: PlayMasterInfoResponse) {
                        view.showInfo(t)
                    }
                })
    }

    override fun loadRankIntro() {
        rankRepository.getRankIntro(9)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<RankIntroResponse>(view) {
                    // Stored in the same holder as the info request, so one dispose cancels both.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: RankIntroResponse) {
                        view.showRankIntro(t)
                    }
                })
    }
}
