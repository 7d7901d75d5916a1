/*
 * Holds one purchase option whose cost unit is picked by type.
 */
package com.zalranor.detective.model.source.response

/**
 * @param type 0钻石 1现金
 */

data class ChestPriceInfo(val btn_text: String, val cnt: Int, val type: Int, val diamond_cost: Int, val diamond_cost_ori: Int?, val cent_cost: Int, val cent_cost_ori: Int?, var discount: String?) {
    /**
     * Returns the original cost, in the unit that type selects, as text.
     */
    fun getOriginCost(): String {
        // Any type except 0 reads cent_cost_ori, and a null or 0 value yields a blank string.
        return if (type == 0) {
            diamond_cost_ori?.run {
                if (this == 0) "" else this.toString()
            } ?: ""
        } else {
            cent_cost_ori?.run {
                if (this == 0) "" else this.toString()
            } ?: ""
        }
    }

}
