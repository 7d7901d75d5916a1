/*
 * A click listener built from a start response that shows the response's tip_msg as a toast on a
 * non-repeated click.
 */
package com.zalranor.detective.module.wedding.propose

import android.view.View
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.model.source.response.ProposeStartRes
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

class ProposeTipClickListener(val res: ProposeStartRes) : OnNoDoubleClickListener2() {
    override fun onNoDoubleClick(v: View?) {
        ToastUtils.showToast(res.tip_msg)
    }

}
