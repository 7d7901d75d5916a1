/*
 * A photo-grid entry whose type is its adapter view type: getPHOTO returns 0, getADD returns 1,
 * and type defaults to the photo value.
 */
package com.zalranor.detective.model.source.bean.plaza

import com.chad.library.adapter.base.entity.MultiItemEntity

data class DynamicPhotoBean(var type: Int = 0, var path: String?) : MultiItemEntity {
    companion object {
        fun getPHOTO(): Int {
            return PHOTO
        }

        fun getADD(): Int {
            return ADD
        }

        private const val PHOTO = 0
        private var ADD = 1
    }

    override fun getItemType(): Int {
        return type
    }
}
