/*
 * Fetches the current user's details on each loadUserDetail call and hands each response to
 * showUserDetail. Like the collection presenter, it passes itself to the view in its constructor
 * and ties every subscription to one DisposableHolder, which dispose clears.
 */
package com.zalranor.detective.module.game.product.propdetail

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.UserDetailInfoResponse

class PropDetailPresenterImpl(val view: PropDetailContract.PropDetailView) : PropDetailContract.PropDetailPresenter {
    private val repository: UserDataSource = UserDataSource.getInstance(UserRemoteDataSource())
    private val netHelper: DisposableHolder = DisposableHolder()

    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        netHelper.dispose()
    }

    override fun loadUserDetail() {
        // Errors are left to the CallbackObserver built with the view; only onNext is handled
        // here.
        repository.myInfo.compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<UserDetailInfoResponse>(netHelper, view) {
            override fun onNext(t: UserDetailInfoResponse) {
                view.showUserDetail(t)
            }

        })
    }
}
