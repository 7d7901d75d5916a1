/*
 * Immutable pair of a propose_id string and a bg_image string.
 */
package com.zalranor.detective.model.source.bean

data class UpdateNestBgBean(val propose_id: String, val bg_image: String)
