/*
 * Callback through which a gender picker reports the chosen gender code to its owner.
 */
package com.zalranor.detective.module.info.login.perfect

interface GenderSelectListener {
    /**
     * 选中性别：1 男，2 女
     */
    fun onGenderSelected(gender: Int)
}
