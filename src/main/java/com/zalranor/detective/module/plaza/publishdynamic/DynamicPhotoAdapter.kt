/*
 * Shows picked media as rounded thumbnails followed by an add tile, choosing the layout from each
 * bean's item type. Only photo rows are bound; the add tile's layout is shown as it is.
 */
package com.zalranor.detective.module.plaza.publishdynamic

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.plaza.DynamicPhotoBean
import com.zalranor.detective.utils.image.ImageLoader
import java.io.File

class DynamicPhotoAdapter(list: List<DynamicPhotoBean>) : BaseMultiItemQuickAdapter<DynamicPhotoBean, BaseViewHolder>(list) {
    private var showVideoIcon = false

    init {
        addItemType(DynamicPhotoBean.getPHOTO(), R.layout.item_dynamic_report_photo)
        addItemType(DynamicPhotoBean.getADD(), R.layout.item_dynamic_foot_report_photo)
    }

    override fun convert(helper: BaseViewHolder?, item: DynamicPhotoBean?) {
        bindItem(helper!!, item)
    }

    protected fun bindItem(helper: BaseViewHolder, bean: DynamicPhotoBean?) {
        if (helper.itemViewType == DynamicPhotoBean.getPHOTO()) {
            val ivAvatar = helper.getView<ImageView>(R.id.ivReportImg)
            // Loads from the local path with 5dp converted to pixels; photo beans must be
            // non-null.
            ImageLoader.loadFile(ivAvatar, File(bean!!.path), ConvertUtils.dp2px(5f))
            // Lets taps on the delete icon reach the adapter's child-click listener.
            helper.addOnClickListener(R.id.ivDelete)
            if (showVideoIcon) {
                helper.getView<ImageView>(R.id.ivVideo).visibility = View.VISIBLE
            }
        }
    }

}
