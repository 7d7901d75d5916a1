/*
 * Pairs a view that receives its presenter through ResultCallback2 and renders reward data with a
 * presenter that loads rewards and claims a reward, optionally with a second one named by
 * next_reward.
 */
package com.zalranor.detective.module.info.playmaster.reward

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.MasterRewardInfo
import com.zalranor.detective.model.source.response.MasterRewardsResponse

interface RewardContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showRewards(rewards: ArrayList<MasterRewardInfo>)
        fun showMasterRewards(rewardsResponse: MasterRewardsResponse)
    }

    interface Presenter : VoidCallback {
        fun loadRewards()
        fun receiveReward(id: Int, next_reward: Int?)
    }
}
