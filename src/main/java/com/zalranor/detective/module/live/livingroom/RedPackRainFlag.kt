/*
 * Holds a single mutable enabled switch, which stays false until set.
 */
package com.zalranor.detective.module.live.livingroom

class RedPackRainFlag {
    var enabled: Boolean = false
}
