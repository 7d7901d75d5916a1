/*
 * Callback contract reporting the selected list position by index.
 */
package com.zalranor.detective.module.info.userinfo.informlist.fragments

interface ItemSelectListener {
    fun onItemSelected(position: Int)
}
