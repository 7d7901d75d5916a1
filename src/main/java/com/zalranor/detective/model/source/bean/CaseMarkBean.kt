/*
 * Immutable data class wrapping one integer rate value.
 */
package com.zalranor.detective.model.source.bean

data class CaseMarkBean(
        val rate: Int

)
