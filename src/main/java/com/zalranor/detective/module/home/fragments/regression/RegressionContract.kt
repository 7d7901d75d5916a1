/*
 * Declares the two sides of the regression reward screen: the view asks the presenter to load or
 * claim rewards, and the presenter answers through showRegression or onReceiveSuccess.
 */
package com.zalranor.detective.module.home.fragments.regression

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.ReceiveRegressionRewardBean
import com.zalranor.detective.model.source.response.UserRegressionRes

interface RegressionContract {
    interface Presenter : VoidCallback {
        fun receiveReward(body: ReceiveRegressionRewardBean)
        fun loadRewards()
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showRegression(regressionRes: UserRegressionRes)
        fun onReceiveSuccess()
    }
}
