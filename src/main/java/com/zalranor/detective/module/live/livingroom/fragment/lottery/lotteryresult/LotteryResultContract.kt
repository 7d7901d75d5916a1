/*
 * Pairs the result view with its presenter. The presenter checks and changes follow state for a
 * given image view, and the view hides that view once a follow succeeds.
 */
package com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult

import android.widget.ImageView
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.UserFollowBean

interface LotteryResultContract {
    interface View2 : ResultCallback2<Presenter> {
        fun onAlreadyFollowed(view: ImageView)
    }

    interface Presenter : VoidCallback {
        fun checkFollow(uid: String, checkedView: ImageView)
        fun follow(userFollowBean: UserFollowBean, checkedView: ImageView)
    }
}
