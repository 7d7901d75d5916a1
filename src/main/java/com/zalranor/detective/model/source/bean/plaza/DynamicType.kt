/*
 * Two sets of integer codes: dynamic content kinds 1, 2, 6 and 7, and extra targets 0 through 4,
 * with 0 as the default.
 */
package com.zalranor.detective.model.source.bean.plaza

class DynamicType {
    companion object {
        const val TYPE_DYNAMIC_PIC = 1
        const val TYPE_DYNAMIC_VIDEO = 2
        const val TYPE_C_DYNAMIC = 6
        const val TYPE_NOVEL_DYNAMIC = 7

        const val extra_default = 0
        const val extra_user = 1
        const val extra_club = 2
        const val extra_playbook = 3
        const val extra_room = 4
    }
}
