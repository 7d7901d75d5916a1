/*
 * Immutable pair of a key and a name; data class equality compares both fields.
 */
package com.zalranor.detective.model.source.bean

data class TurtleSoupListSort(val key: String, val name: String)
