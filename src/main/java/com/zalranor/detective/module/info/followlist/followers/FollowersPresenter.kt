/*
 * Loads follow data from FollowRepository and pushes the results to the view: either one refreshed
 * entry for a uid or the overview counts. On construction it registers itself with the view
 * through onSuccess2. Each request's observer is given the netHelper holder, which dispose()
 * releases.
 */
package com.zalranor.detective.module.info.followlist.followers

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowOverviewRes

class FollowersPresenter(val view: FollowersContract.View2) : FollowersContract.Presenter {

    /**
     * Only the first returned item is shown; an empty item list leaves the view unchanged.
     */
    override fun loadFollowItem(uid: String) {
        repository.getFollowStatus(uid).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<FollowListRes>(netHelper, this@FollowersPresenter.view) {
                    override fun onSuccess(t: FollowListRes) {
                        if (t.items.isNotEmpty()) {
                            this@FollowersPresenter.view.showFollowItem(t.items[0])
                        }
                    }
                })
    }

    override fun loadOverview() {
        repository.getFollowOverview()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<FollowOverviewRes>(netHelper, view) {
                    override fun onSuccess(t: FollowOverviewRes) {
                        this@FollowersPresenter.view.showOverview(t)
                    }

                })
    }

    /**
     * Both fields are declared above the init block, and Kotlin runs property initializers and
     * init blocks in the order they appear. So both fields are set before the view receives this
     * presenter.
     */
    private val repository = FollowRepository.getInstance(FollowRemoteSource())
    private val netHelper = DisposableHolder()

    override fun dispose() {
        netHelper.dispose()
    }

    init {
        view.onSuccess2(this)
    }
}
