package com.zalranor.detective.module.info.playmaster.reward

import com.zalranor.detective.model.source.response.MasterRewardInfo
import io.reactivex.functions.BiFunction

/**
 * Appends the second list of claimed rewards to the first one.
 */
object RewardMerger : BiFunction<ArrayList<MasterRewardInfo>, ArrayList<MasterRewardInfo>, ArrayList<MasterRewardInfo>> {

    /**
     * Mutates and returns t1 instead of copying, so the first claim's list ends up holding both
     * results, e.g. 2 + 1 items gives t1 with 3.
     */
    override fun apply(t1: ArrayList<MasterRewardInfo>, t2: ArrayList<MasterRewardInfo>): ArrayList<MasterRewardInfo> {
        t1.addAll(t2)
        return t1
    }
}
