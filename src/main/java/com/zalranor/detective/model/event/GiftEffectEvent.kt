package com.zalranor.detective.model.event

/**
 * <pre>
 *
 * 设置礼物アニメ效果
 *
</pre> *
 */
data class GiftEffectEvent(val isOn: Boolean = true)
