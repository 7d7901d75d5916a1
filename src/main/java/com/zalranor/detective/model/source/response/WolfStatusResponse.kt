/*
 * Holds one status snapshot of a werewolf game and answers role-specific questions from it. Each
 * lookup method matches the role against the WolfRole constants and reads that role's entry in
 * skills. A role that matches none gives false, or for the countdown the game-wide cd_ms.
 */
package com.zalranor.detective.model.source.response

import com.zalranor.detective.model.source.bean.WolfRole

data class WolfStatusResponse(
    var id: String = "",
    val cd_ms: Long,
    val days: Int,
    val turn_idx: Int,
    val is_night: Boolean,
    val is_pk: Boolean,
    val players: List<WolfPlayerStatus>?,
    var skills: WolfSkills,
    var status: Int,
    val last_guarded_idx: Int? = null,
    val next_turn_idx: Int? = null,
    val sheriff_idx: Int? = null,
    val guarded: List<Int>? = null,
    val campaign_sheriff: List<WolfCampaignBean>? = null,
    val mute: WolfMuteResponse = WolfMuteResponse(false, false)
) {
    /**
     * Read again on each access, so it follows any later reassignment of the var skills.
     */
    val seerSeen: List<Int>
        get() = skills.seer.seen

    /**
     * 获取技能界面展示
     *
     * @param role  角色类型：2预言，3狼人，4守卫，5猎人，6女巫
     */
    fun getSkillDisplay(role: Int?): Boolean = when (role) {
        WolfRole.seer -> { // 预言家
            skills.seer.display
        }

        WolfRole.wolf -> { // 狼人
            skills.werewolf.display
        }

        WolfRole.hunter -> { // 猎人
            skills.hunter.display
        }

        WolfRole.guard -> { // 守卫
            skills.guard.display
        }

        WolfRole.witch -> { // 女巫
            // The witch's panel shows only while display is set and at least one of poisoned and
            // healed is still false; once both are true it stays hidden.
            skills.witch.display &&
                    (!skills.witch.poisoned || !skills.witch.healed)
        }

        else -> false
    }

    /**
     * Integer division truncates, so 2500 ms gives 2 and anything under 1000 ms gives 0.
     */
    fun getLeftSec(role: Int?): Long = when (role) {
        WolfRole.seer -> { // 预言家
            skills.seer.cd_ms / 1000
        }

        WolfRole.wolf -> { // 狼人
            skills.werewolf.cd_ms / 1000
        }

        WolfRole.hunter -> { // 猎人
            skills.hunter.cd_ms / 1000
        }

        WolfRole.guard -> { // 守卫
            skills.guard.cd_ms / 1000
        }

        WolfRole.witch -> { // 女巫
            skills.witch.cd_ms / 1000
        }

        else -> cd_ms / 1000
    }

    fun getCanUse(role: Int?): Boolean = when (role) {
        WolfRole.seer -> { // 预言家
            skills.seer.can_use
        }

        WolfRole.wolf -> { // 狼人
            skills.werewolf.can_use
        }

        WolfRole.hunter -> { // 猎人
            skills.hunter.can_use
        }

        WolfRole.guard -> { // 守卫
            skills.guard.can_use
        }

        WolfRole.witch -> { // 女巫
            skills.witch.can_use
        }

        else -> false
    }
}
