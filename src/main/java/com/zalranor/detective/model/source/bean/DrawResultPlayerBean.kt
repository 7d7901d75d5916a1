package com.zalranor.detective.model.source.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A player of a finished draw-and-guess game, the score and whether the user follows the player.
 */
@Parcelize
class DrawResultPlayerBean(
    var id: String = "",
    var name: String? = null,
    var avatar: String? = null,
    var gender: Int = 0,
    var score: Int = 0,
    var isHasFollowed: Boolean = false
) : Parcelable
