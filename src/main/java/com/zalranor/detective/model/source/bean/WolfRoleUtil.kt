/*
 * Static checks that map a role code to the night phase in which that role acts, each comparing
 * the code against WolfRole constants.
 */
package com.zalranor.detective.model.source.bean

class WolfRoleUtil {
    companion object {
        /**
         * 是否是夜晚行凶阶段可行动的角色（预言家、狼人、守卫）
         */
        fun canWorkInNightKill(role: Int?): Boolean {
            // A null role returns false.
            return (role == WolfRole.seer || role == WolfRole.guard || role == WolfRole.wolf)
        }

        /**
         * True only for the hunter code; null or any other code gives false.
         */
        fun isHunter(role: Int?): Boolean {
            return (role == WolfRole.hunter)
        }

        /**
         * Only the witch acts in the witch phase; null or any other code gives false.
         */
        fun canWorkInNightWitch(role: Int?): Boolean {
            return (role == WolfRole.witch)
        }
    }
}
