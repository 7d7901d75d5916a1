/*
 * Holds a mutable integer id plus an optional setup value that stays null until assigned.
 */
package com.zalranor.detective.model.source.bean

data class UpdateReadBackgroundBean(var id: Int) {
    /**
     * Declared in the body, so the data class equals, hashCode, toString and copy ignore it.
     */
    var setup: Int? = null
}
