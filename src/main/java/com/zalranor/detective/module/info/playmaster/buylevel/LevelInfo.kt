/*
 * Holds the dialog's data from the three zipped requests: current level, advanced flag, ticket
 * reward, packages and per-level rewards.
 */
package com.zalranor.detective.module.info.playmaster.buylevel

import com.zalranor.detective.model.source.response.MasterLevelItem
import com.zalranor.detective.model.source.response.MasterRewardInfo
import com.zalranor.detective.model.source.response.MasterRewardItem

data class LevelInfo(val currentlevel: Int, var isAdvanced: Boolean, val ticketInfo: MasterRewardInfo, val products: List<MasterLevelItem>, val rewards: List<MasterRewardItem>)
