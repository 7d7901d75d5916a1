/*
 * Callback that receives a ChoiceEntity together with its list position.
 */
package com.zalranor.detective.module.single.callback

import com.zalranor.detective.model.source.choice.ChoiceEntity

interface ItemLoadListener {

    fun onItemLoaded(position: Int, item: ChoiceEntity)
}
