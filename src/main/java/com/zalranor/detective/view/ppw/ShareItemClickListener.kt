/*
 * Handles taps on share-platform grid items by passing the tapped entry's platform id to the
 * popup's share interceptor.
 */
package com.zalranor.detective.view.ppw

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import androidx.recyclerview.widget.RecyclerView

class ShareItemClickListener(private val shareAdapter: SharePPW.ShareAdapter, private val ppw: SharePPW, private val rvPlatforms: RecyclerView) : OnNoDoubleItemClickListener() {
    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (position < shareAdapter.itemCount && ppw.getShareInterceptor() != null) {
            //拦截处理
            if (!ppw.getShareInterceptor()?.interceptItemClick(shareAdapter.getItem(position)!!.getPlatformId())!!)
                ppw.dismiss()
        }
    }
}
