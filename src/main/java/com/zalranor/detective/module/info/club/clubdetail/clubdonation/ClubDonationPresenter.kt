/*
 * Loads the user's info and the club donation options, and submits donations for the view. Each
 * request runs through RxSchedulers.ioToMainThread and subscribes a CallbackObserver, which is
 * given requestHelper and the view. Each onNext forwards its result to one view method. dispose
 * cancels every request that is still open.
 */
package com.zalranor.detective.module.info.club.clubdetail.clubdonation

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.ClubDonationBean
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.ClubRemoteSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.ClubDonationRes
import com.zalranor.detective.model.source.response.UserDetailInfoResponse

class ClubDonationPresenter(val view: ClubDonationContract.View2) :
        ClubDonationContract.Presenter {

    /**
     * Every subscription below registers here, so dispose can dispose all in-flight requests
     * at once.
     */
    private val requestHelper = DisposableHolder()

    /**
     * Kotlin runs initialisers in declaration order, so this runs before the two repositories
     * below exist. The view must therefore not call a load method from inside setPresenter.
     */
    init {
        view.setPresenter(this)
    }

    private val userRepository = UserDataSource.getInstance(UserRemoteDataSource())
    private val clubRepository = ClubRemoteSource.getInstance(ClubRemoteDataSource())

    override fun dispose() {
        requestHelper.dispose()
    }

    override fun loadUserInfo() {
        userRepository.getMyInfo()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<UserDetailInfoResponse>(requestHelper, view) {
                    override fun onNext(t: UserDetailInfoResponse) {
                        view.showUserInfo(t)
                    }
                })
    }

    override fun loadClubData() {
        clubRepository.getClubDonationRecords()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<ClubDonationRes>(requestHelper, view) {
                    override fun onNext(t: ClubDonationRes) {
                        view.showDonateInfo(t)
                    }
                })
    }

    /**
     * On success the view's onDonateSuccess runs, and in the fragment it triggers loadClubData and
     * loadUserInfo again.
     */
    override fun donate(bean: ClubDonationBean) {
        clubRepository.donateToClub(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(requestHelper, view) {

                    override fun onNext(t: BaseResponse) {
                        view.onDonateSuccess()
                    }
                })
    }
}
