package com.zalranor.detective.model.source.bean

import com.zalranor.detective.model.source.choice.SelectItem

/**
 * A choice of how a club reviews applications (review 0 none, 1 needed).
 */
class ClubLimitEntity(title: String, val review: Int) : SelectItem(title)
