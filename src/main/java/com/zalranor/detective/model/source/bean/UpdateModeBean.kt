/*
 * Mutable holder for a single integer mode, which starts at zero.
 */
package com.zalranor.detective.model.source.bean

class UpdateModeBean {
    var mode: Int = 0
}
