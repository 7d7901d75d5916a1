/*
 * Value record of a report: its type, target id and integer reason.
 */
package com.zalranor.detective.model.source.bean.plaza

data class AbuseDynamicBean(val type: Int, val id: String, val reason: Int)
