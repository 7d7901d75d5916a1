/*
 * Drives the profile-completion screen: each load or save method starts one Rx stream whose work
 * runs on the io scheduler, then passes the result to a matching view callback on the main thread.
 * The constructor hands this presenter to the view through onSuccess2. Three observers add their
 * subscriptions to a shared DisposableHolder in onSubscribe, and the fourth is given the holder in
 * its constructor; dispose() releases the holder. Birth-picker data is computed locally as three
 * index-aligned lists: years, the months of each year and the days of each month.
 */
package com.zalranor.detective.module.info.login.perfect

import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.AllDateBean
import com.zalranor.detective.model.source.bean.UploadTokenBean
import com.zalranor.detective.model.source.bean.UserInfoBean
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.UploadRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.UploadTokenResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserInfoResponse
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Calendar

/**
 * description ：完善资料页
 */
class PerfectInfoPresenter(val view: PerfectInfoContract.PerfectInfoView) : PerfectInfoContract.PerfectInfoPresenter {

    private val userRepository: UserDataSource
    /**
     * Holds the subscriptions of running requests so dispose() can release them together.
     */
    private val rxManager = DisposableHolder()


    init {
        userRepository = UserDataSource.getInstance(UserRemoteDataSource())
        // This runs before uploadRepository's initializer further down, so uploadImage must not be
        // called from inside onSuccess2.
        view.onSuccess2(this)
    }

    override fun saveUserInfo(bean: UserInfoBean) {
        userRepository.updateUserInfo(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserInfoResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Registering here lets dispose() release the save request if the screen
                        // is torn down first.
                        rxManager.addDisposable(d)
                    }

                    override fun onSuccess(response: UserInfoResponse) {
                        view.onPerfectInfoSaved(response)
                    }

                })
    }

    override fun loadUserDetail() {
        userRepository.myInfo
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<UserDetailInfoResponse>(rxManager, view) {
                    override fun onSuccess(response: UserDetailInfoResponse) {
                        view.showUserInfo(response)
                    }

                })
    }

    override fun loadAllDate() {

        //计算年月日
        Observable.create(ObservableOnSubscribe<AllDateBean> { e ->
            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
            val currentMonth = calendar.get(Calendar.MONTH) + 1
            val yearList = ArrayList<String>()//年份
            val monthList = ArrayList<List<String>>()//每年的月
            val dayList = ArrayList<List<List<String>>>()//每月日

            // Years run newest first down to year 1, so index 0 of every list is the current year.
            for (year in currentYear downTo 1) {//遍历年
                // The current year offers only months already finished, so in January it has none
                // and is left out entirely.
                if (year == currentYear && currentMonth == 1) {//当前月为1月，不需要遍历
                    continue
                }
                yearList.add(year.toString() + StringHelper.getResourceString(R.string.year))
                // Example: when the current month is 3, the current year gets months 1 and 2 (3 -
                // 1), and every earlier year gets all 12.
                val monthNums = if (year == currentYear) currentMonth - 1 else 12
                val singleMonthList = ArrayList<String>()
                val singleDayList = ArrayList<List<String>>()
                for (month in 1..monthNums) {//遍历月
                    val dayNums = getMaxDayOfMonth(year, month)
                    val days = ArrayList<String>()
                    for (day in 1..dayNums) {//遍历日
                        days.add(day.toString() + StringHelper.getResourceString(R.string.date))
                    }
                    singleDayList.add(days)
                    singleMonthList.add(month.toString() + StringHelper.getResourceString(R.string.month))
                }
                // Added in step with yearList, so monthList[i] and dayList[i][m] belong to
                // yearList[i].
                monthList.add(singleMonthList)
                dayList.add(singleDayList)
            }
            e.onNext(AllDateBean(yearList, monthList, dayList))
            e.onComplete()
        })

                .compose(RxSchedulers.ioToMainThread<AllDateBean>())
                .subscribe(object : BaseObserver<AllDateBean>(view) {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        rxManager.addDisposable(d)
                    }

                    override fun onSuccess(allDateBean: AllDateBean) {
                        view.showBirthPicker(allDateBean)
                    }

                })
    }

    /**
     * Gets a month's length by going to day 1 and rolling the date back one step. Roll wraps
     * inside the same month without changing it, so for February of a leap year the result is 29.
     */
    private fun getMaxDayOfMonth(year: Int, month1to12: Int): Int {
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month1to12 - 1)
        cal.set(Calendar.DAY_OF_MONTH, 1)//此方法会重置，所以要在设置月份之后
        // add(-1) would move to the previous month; roll stays in this month and wraps to its last
        // day.
        cal.roll(Calendar.DATE, -1)
        return cal.get(Calendar.DATE)
    }

    override fun uploadImage(bean: UploadTokenBean, filePath: String) {

        // Only fetches an upload token; the file upload itself happens in view.uploadAvatar, which
        // receives the token and filePath.
        uploadRepository.getUploadToken(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UploadTokenResponse>(view) {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        rxManager.addDisposable(d)
                    }

                    override fun onSuccess(uploadTokenResponse: UploadTokenResponse) {
                        view.uploadAvatar(uploadTokenResponse, filePath)
                    }

                    // This overrides BaseObserver's completion handling with an empty body.
                    override fun onComplete() {

                    }

                })

    }

    override fun dispose() {
        rxManager.dispose()
    }

    /**
     * Created on first use, so the upload source is built only once uploadImage is called.
     */
    private val uploadRepository: UploadRepository by lazy {
        UploadRepository.getInstance(UploadTokenRemoteSource())
    }
}
