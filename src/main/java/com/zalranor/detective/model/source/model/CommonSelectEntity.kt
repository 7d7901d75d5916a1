package com.zalranor.detective.model.source.model

import com.zalranor.detective.model.source.choice.SelectItem

/**
 * A row of a select dialog and the position the click handler switches on.
 */
class CommonSelectEntity(title: String, val position: Int) : SelectItem(title)
