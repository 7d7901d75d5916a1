/*
 * Previews a set of props as a list. showProps binds a PropFragment.PropListAdapter over the given
 * products to rvProps, while newInstance passes the PreviewBean as arguments and bindPreviewBean
 * does nothing with it.
 */
package com.zalranor.detective.module.game.product.prop.preview.previews

import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.SalePackResponse
import com.zalranor.detective.module.game.product.prop.preview.BasePreviewFragment
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean
import com.zalranor.detective.module.game.product.prop.prop.PropFragment
import kotlinx.android.synthetic.main.fragment_set_preview.*

class SetPreviewFragment : BasePreviewFragment() {

    companion object {
        fun newInstance(previewBean: PreviewBean) = SetPreviewFragment().apply {
            arguments = createArguments(previewBean)
        }
    }

    fun showProps(list: List<SalePackResponse.ItemResponse.ProductsBean>?) {
        // A null list binds no new adapter, but an empty list still binds one.
        list?.let {
            PropFragment.PropListAdapter(myContext, it).bindToRecyclerView(rvProps)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_set_preview

    override fun bindPreviewBean(previewBean: PreviewBean){

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
