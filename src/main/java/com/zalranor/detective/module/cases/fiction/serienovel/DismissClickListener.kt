/*
 * Closes the given dialog on a click, through the base listener that filters repeated clicks.
 */
package com.zalranor.detective.module.cases.fiction.serienovel

import android.app.Dialog
import android.view.View
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

class DismissClickListener(private val dialog: Dialog) : OnNoDoubleClickListener2() {

    override fun onNoDoubleClick(v: View?) {
        dialog.dismiss()
    }
}
