/*
 * Pairs the gold-fragment screen's view and presenter: the presenter loads, refreshes and
 * exchanges fragments and runs a refresh countdown, and reports back through the view's show
 * methods, while the view receives its presenter through the ResultCallback2 callback.
 */
package com.zalranor.detective.module.game.product.lucky.goldfragment

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.FragmentExchangeBean
import com.zalranor.detective.model.source.response.FragmentsResponse

interface GoldFragmentContract {
    interface GoldFragmentView : ResultCallback2<GoldFragmentPresenter> {

        fun showRefreshCountdown(countdown: Long)

        fun showFragments(response: FragmentsResponse)

        fun showExchangeSuccess()
    }

    interface GoldFragmentPresenter : VoidCallback {

        fun loadFragments()

        fun refreshFragments()

        fun exchangeFragment(bean: FragmentExchangeBean)

        fun startCountdown(countdown: Int)
    }

}
