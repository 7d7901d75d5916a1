/*
 * Horizontal bounds and bottom edge, in container pixels, that SvgaViewPool uses to size and place
 * an animation.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat

data class LayerPos(val left: Int, val right: Int, val bottom: Int)
