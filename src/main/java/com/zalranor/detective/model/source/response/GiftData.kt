/*
 * Describes a gift and picks its animation source, where a non-empty vap path always wins over
 * svga and both getters apply that same check.
 */
package com.zalranor.detective.model.source.response

import android.text.TextUtils

data class GiftData(
        var id: Int,
        var name: String,
        var image: String,
        private var svga: String?,
        private var vap: String?,
        var level: Int
) {
    /**
     * Returns 2 whenever vap is null or empty, even if svga is empty too; in that case getAnimPath
     * returns "".
     */
    fun getAnimType(): Int {
        return if (!TextUtils.isEmpty(vap)) {
            1 //vap
        } else {
            2//svga
        }
    }

    fun getAnimPath(): String {
        return when {
            // The !! is reached only after isEmpty has ruled out null, so it cannot throw here.
            !TextUtils.isEmpty(vap) -> vap!!
            !TextUtils.isEmpty(svga) -> svga!!
            else -> ""
        }
    }
}
