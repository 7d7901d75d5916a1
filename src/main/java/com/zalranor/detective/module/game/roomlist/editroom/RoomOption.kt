package com.zalranor.detective.module.game.roomlist.editroom

import com.zalranor.detective.model.source.choice.SelectItem

/**
 * Shared option model for tag and level-limit pickers. isSelected starts false, value starts 0 and
 * enable starts 1.
 */
class RoomOption constructor(title: String) : SelectItem(title) {
    var isSelected = false
    var value: Int = 0
    var enable: Int = 1
}
