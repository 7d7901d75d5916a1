/*
 * Declares one callback, onChanged, that takes no arguments and returns nothing.
 */
package com.zalranor.detective.module.info.pannel.fragments.pannelchest

interface ChestListener {
    fun onChanged()
}
