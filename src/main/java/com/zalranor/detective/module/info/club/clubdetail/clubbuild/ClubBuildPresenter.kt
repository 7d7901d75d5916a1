package com.zalranor.detective.module.info.club.clubdetail.clubbuild

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote2.ClubRemoteSource
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource
import com.zalranor.detective.model.source.response.BaseResponse

/**
 * Registers itself on the view during construction, so creating it is enough to wire it up.
 */
class ClubBuildPresenter(val view: ClubBuildContract.View2) : ClubBuildContract.Presenter {
    private val repository: ClubRemoteSource = ClubRemoteSource.getInstance(ClubRemoteDataSource())

    private val requestManager = DisposableHolder()

    init {
        view.setPresenter(this)
    }

    override fun upgradeBuild(buildId: String) {
        // Runs on the io thread and delivers on the main thread. The subscription goes into
        // requestManager, so dispose cancels it. The view is passed in so CallbackObserver can
        // report errors.
        repository.upgradeClubBuilding(buildId).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(requestManager, view) {
            override fun onSuccess(t: BaseResponse) {
                view.onUpgradeSuccess()
            }
        })
    }

    /**
     * Disposes every request still in flight; no callbacks reach the view afterwards.
     */
    override fun dispose() {
        requestManager.dispose()
    }

}
