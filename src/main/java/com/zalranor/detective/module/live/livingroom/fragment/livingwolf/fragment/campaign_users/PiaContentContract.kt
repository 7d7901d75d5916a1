/*
 * Pairs the view and presenter types of the campaign-users dialog; neither adds members to its
 * base interface.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.campaign_users

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface PiaContentContract {

    interface PiaContentView : ResultCallback2<PiaContentPresenter>

    interface PiaContentPresenter : VoidCallback

}
