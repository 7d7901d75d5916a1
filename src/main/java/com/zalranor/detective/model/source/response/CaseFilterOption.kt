/*
 * A single filter choice pairing a display name with the value it stands for.
 */
package com.zalranor.detective.model.source.response

data class CaseFilterOption(val name: String, val value: String) {
    /**
     * Starts null; declared outside the constructor, so equals, hashCode, toString and copy ignore
     * it.
     */
    var index: Int? = null
}
