package com.zalranor.detective.module.game.gaming.barrage

import com.orient.tea.barragephoto.c.a_2

/**
 * Every message reports item type 0, so all entries share one layout.
 */
class BarrageMessage(val content: String, val avatar: String) : a_2 {

    // Item type of the barrage entry
    override fun a(): Int = 0

    var extra: String? = null
}
