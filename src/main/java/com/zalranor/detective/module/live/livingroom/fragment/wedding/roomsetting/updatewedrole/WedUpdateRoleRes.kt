/*
 * Carries the result of requestRoles: the candidate entries in list, the wedding's current staff,
 * and its staff_max_cnt as maxCnt.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.roomsetting.updatewedrole

import com.zalranor.detective.model.source.response.WedRoleInfo
import com.zalranor.detective.model.source.response.WeddingStaff

data class WedUpdateRoleRes(var list: ArrayList<WedRoleInfo>,
                            val staff: ArrayList<WeddingStaff>,
                            val maxCnt: Int)
