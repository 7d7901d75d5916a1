/*
 * Holds the single non-null wxapp string of a case's share info.
 */
package com.zalranor.detective.model.source.response

data class CaseShareInfo(var wxapp: String)
