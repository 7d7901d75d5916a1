/*
 * Loads the user's playbook overview from the repository and passes it to the view. Each request's
 * disposable is kept in netHelper, so dispose() can cut off requests still running when the view
 * goes away.
 */
package com.zalranor.detective.module.game.myplaybook

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.response.UserPlaybookOverviewRes
import io.reactivex.disposables.Disposable

class PlaybookPresenter(val view: PlaybookContract.View2) : PlaybookContract.Presenter {

    private val repository = PlaybookRepository.getInstance(PlaybookRemoteSource())

    private val netHelper = DisposableHolder()

    init {
        this.view.setPresenter(this)
    }


    /**
     * Each call starts a new request, so repeated calls can run side by side and each one delivers
     * its own showOverview.
     */
    override fun loadOverview() {
        repository.getMinePlaybookOverview().compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserPlaybookOverviewRes>(view) {
                    override fun onNext(t: UserPlaybookOverviewRes) {
                        onOverviewLoaded(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Registering at subscribe time, before any result arrives, lets dispose()
                        // stop a request that has not answered yet.
                        netHelper.addDisposable(d)
                    }

                    private fun onOverviewLoaded(t: UserPlaybookOverviewRes) {
                        view.showOverview(t)
                    }
                })
    }

    override fun dispose() {
        netHelper.dispose()
    }
}
