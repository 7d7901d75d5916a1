/*
 * Wraps a single mutable password string in a data class.
 */
package com.zalranor.detective.model.source.bean

data class TeenModeSwitcherBean(var password: String)
