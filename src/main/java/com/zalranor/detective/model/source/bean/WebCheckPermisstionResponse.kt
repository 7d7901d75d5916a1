/*
 * Bundles cancel action text, content and a success action, all three non-null.
 */
package com.zalranor.detective.model.source.bean

data class WebCheckPermisstionResponse(val cancelAction: String, val content: String, val successAction: SuccessAction)
