/*
 * Holds the city id for region display.
 */
package com.zalranor.detective.model.source.response

/**
 * 所属地区展示对象
 */

data class LocCityRes(
    val city_id: Int
) {
    /**
     * This is declared in the body, so equals, hashCode and copy ignore it.
     */
    var city_name: String? = null
        private set
}
