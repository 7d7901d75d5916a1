/*
 * Holds a response whose payload is a plain list of tip strings.
 */
package com.zalranor.detective.model.source.response

data class GameTipsRes(
        val items: List<String>
)
