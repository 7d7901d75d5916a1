/*
 * Extends the prop item with ring colors, level and scoring fields, each given a default.
 */
package com.zalranor.detective.model.source.response

import android.text.TextUtils

class UserRingItem: UserPropResponse.ItemsBean() {
    var prop_id: String? = null
    var ring_id: String? = null
    var bg_color: String = ""
    var bg_border_color: String = ""
    var wedding_level: Int = 1
    var score: Int = 1
    var multiplier: Float = 1F

    /**
     * A null or empty value counts as missing, so this falls from ring_id to prop_id to the
     * inherited id; for example, an empty ring_id and a prop_id of "7" give "7".
     */
    val ringPropId: String get() {
        return when {
            !TextUtils.isEmpty(ring_id) -> ring_id ?: ""
            !TextUtils.isEmpty(prop_id) -> prop_id ?: ""
            else -> id
        }
    }
}
