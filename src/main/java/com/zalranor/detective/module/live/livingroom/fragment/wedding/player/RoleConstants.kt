/*
 * Treats roles 0 and 1 as main roles and every other value as not main.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.player

class RoleConstants {
    companion object {
        fun isMainRole(role: Int) = role == 0 || role == 1
    }
}
