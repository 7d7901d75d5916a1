/*
 * Base for preview fragments: createArguments puts a PreviewBean into a Bundle, and loadData reads
 * it back under the same key and passes it to bindPreviewBean, which each subclass implements.
 */
package com.zalranor.detective.module.game.product.prop.preview

import android.os.Bundle
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback

abstract class BasePreviewFragment : BaseKtFragment() {

    override fun initView() {
    }

    override fun getPresenter(): VoidCallback? = null

    override fun loadData() {
        // If there are no arguments or no bean is stored, bindPreviewBean is not called.
        arguments?.getParcelable<PreviewBean>("previewBean")?.let {
            bindPreviewBean(it)
        }
    }

    abstract fun bindPreviewBean(previewBean: PreviewBean)


    companion object {


        fun createArguments(previewBean: PreviewBean): Bundle {
            return Bundle().apply {
                putParcelable("previewBean", previewBean)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
