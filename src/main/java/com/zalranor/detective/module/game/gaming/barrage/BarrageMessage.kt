package com.zalranor.detective.module.game.gaming.barrage

import com.orient.tea.barragephoto.model.DataSource

/**
 * Every message reports item type 0, so all entries share one layout.
 */
class BarrageMessage(val content: String, val avatar: String) : DataSource {

    // Item type of the barrage entry
    override fun getType(): Int = 0

    var extra: String? = null
}
