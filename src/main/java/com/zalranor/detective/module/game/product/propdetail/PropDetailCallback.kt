/*
 * Lets a hosted fragment ask its activity to reload data or retitle.
 */
package com.zalranor.detective.module.game.product.propdetail

interface PropDetailCallback {
    fun onReload()
    fun setTitle(title: String)
}
