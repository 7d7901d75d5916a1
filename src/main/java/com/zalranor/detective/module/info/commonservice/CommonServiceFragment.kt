/*
 * Shows the image of a single slide item inside a scroll container with overscroll effects.
 * newInstance stores the item in the fragment arguments under "contentItem", and loadData reads it
 * back when the fragment is lazily loaded.
 */
package com.zalranor.detective.module.info.commonservice

import android.os.Bundle
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.ItemResponse
import com.zalranor.detective.utils.image.ImageLoader
import kotlinx.android.synthetic.main.fragment_common_service.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class CommonServiceFragment : BaseKtFragment() {
    companion object {
        /**
         * The item must be Parcelable to be stored in the arguments bundle and survive fragment
         * re-creation.
         */
        fun newInstance(contentItem: ItemResponse): CommonServiceFragment {
            val fragment = CommonServiceFragment()
            val bundle = Bundle()
            bundle.putParcelable("contentItem", contentItem)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_common_service

    /**
     * No presenter, because the fragment only shows data already passed in its arguments.
     */
    override fun getPresenter(): VoidCallback? {
        return null
    }

    override fun initView() {
        OverScrollDecoratorHelper.setUpOverScroll(slParent)
    }

    override fun loadData() {
        // If the arguments or the item are missing, a null image URL is passed to the loader.
        val item = arguments?.getParcelable<ItemResponse>("contentItem")
        ImageLoader.loadUrl(ivContent, item?.image)
    }

    override fun isLazyLoad(): Boolean = true
}
