/*
 * Callback for passing a tapped reward prop on to be previewed.
 */
package com.zalranor.detective.module.info.pannel.fragments.recharge

import com.zalranor.detective.model.source.response.DailyRechargePropResponse

interface OnPropClickListener {
    fun onPropClick(rechargePropItem: DailyRechargePropResponse)
}
